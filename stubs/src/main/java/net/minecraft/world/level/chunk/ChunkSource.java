// Stand-in for Minecraft's ChunkSource.
package net.minecraft.world.level.chunk;

public interface ChunkSource {
    LevelChunk m_62227_(int chunkX, int chunkZ, boolean load);
}
