// Stand-in for Minecraft's HappyGhastRenderState: what a ghast is drawn from.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class HappyGhastRenderState {
    public boolean isBaby;
    public ItemStack bodyItem = ItemStack.EMPTY;
}
