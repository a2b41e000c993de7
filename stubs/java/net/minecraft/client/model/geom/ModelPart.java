// Stand-in for Minecraft's ModelPart: a position, a scale and the initial pose a reset goes back to.
package net.minecraft.client.model.geom;

public final class ModelPart {
    public float y;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    private PartPose initialPose = storePose();

    public PartPose storePose() {
        return new PartPose(y, xScale, yScale, zScale);
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
    }

    public void resetPose() {
        y = initialPose.y();
        xScale = initialPose.xScale();
        yScale = initialPose.yScale();
        zScale = initialPose.zScale();
    }
}
