// Stand-in for Minecraft's places an item is drawn in (hand, inventory, ground).
package net.minecraft.world.item;

/**
 * It has no constants, unlike Minecraft's enum.
 */
public enum ItemDisplayContext {
}
