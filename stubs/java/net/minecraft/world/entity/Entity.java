// Stand-in for Minecraft's Entity: the example offers a plain one as a rider.
package net.minecraft.world.entity;

public class Entity {
}
