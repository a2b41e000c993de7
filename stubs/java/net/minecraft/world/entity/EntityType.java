// Stand-in for Minecraft's EntityType: the key the renderers are built under.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.happyghast.HappyGhast;

public final class EntityType<T extends Entity> {
    public static final EntityType<HappyGhast> HAPPY_GHAST = new EntityType<>();
}
