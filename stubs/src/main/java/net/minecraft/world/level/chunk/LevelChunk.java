// Stand-in for Minecraft's LevelChunk: the chunk coordinates of a loaded chunk.
package net.minecraft.world.level.chunk;

public record LevelChunk(int x, int z) {
}
