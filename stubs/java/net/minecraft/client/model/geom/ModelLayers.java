// Stand-in for Minecraft's ModelLayers: the harness layers' names.
package net.minecraft.client.model.geom;

public final class ModelLayers {
    public static final ModelLayerLocation HAPPY_GHAST_HARNESS = new ModelLayerLocation("happy_ghast_harness");
    public static final ModelLayerLocation HAPPY_GHAST_BABY_HARNESS = new ModelLayerLocation("happy_ghast_baby_harness");
}
