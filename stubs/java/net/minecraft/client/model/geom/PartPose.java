// Stand-in for Minecraft's PartPose: the part of a pose that the harness uses.
package net.minecraft.client.model.geom;

public record PartPose(float y, float xScale, float yScale, float zScale) {
}
