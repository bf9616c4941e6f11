// Stand-in for Minecraft's mob categories.
package net.minecraft.world.entity;

/**
 * Minecraft has more categories than these, such as ambient and water ones.
 */
public enum MobCategory {
    MONSTER, CREATURE, MISC
}
