// Stand-in for Minecraft's HappyGhastHarnessModel: a model around its root part.
package net.minecraft.client.model.animal.ghast;

import net.minecraft.client.model.geom.ModelPart;

public record HappyGhastHarnessModel(ModelPart root) {
}
