// Stand-in for Minecraft's ServerChunkCache: remembers which chunks were loaded.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache implements ChunkSource {
    private final ChunkGenerator generator = new ChunkGenerator();
    private final Set<LevelChunk> loaded = new HashSet<>();

    @Override
    public LevelChunk m_62227_(int chunkX, int chunkZ, boolean load) {
        // Nothing is generated or read here; load only marks the chunk loaded.
        LevelChunk chunk = new LevelChunk(chunkX, chunkZ);
        if (load) loaded.add(chunk);
        return loaded.contains(chunk) ? chunk : null;
    }

    public ChunkGenerator getGenerator() { return generator; }
}
