// Stand-in for Minecraft's spawn reasons.
package net.minecraft.world.entity;

/**
 * Minecraft has many more spawn reasons than these, such as breeding and spawn eggs.
 */
public enum MobSpawnType {
    NATURAL, CHUNK_GENERATION, SPAWNER, COMMAND
}
