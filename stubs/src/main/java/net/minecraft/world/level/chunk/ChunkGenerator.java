// Stand-in for Minecraft's ChunkGenerator: knows where structures stand and finds the nearest one.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    private final List<Pair<BlockPos, Holder<Structure>>> structureStarts = new ArrayList<>();

    /** Records a generated structure at a position, as world generation would. */
    public void addStructureStart(Holder<Structure> structure, BlockPos pos) {
        structureStarts.add(Pair.of(pos, structure));
    }

    /** The nearest start of one of the structures within the radius (in chunks), or null. */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
                                                                    BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        // skipKnownStructures is ignored here, while Minecraft uses it to pass over starts already
        // located.
        Pair<BlockPos, Holder<Structure>> nearest = null;
        for (Pair<BlockPos, Holder<Structure>> start : structureStarts) {
            BlockPos at = start.getFirst();
            int dx = Math.abs((at.getX() >> 4) - (pos.getX() >> 4));
            int dz = Math.abs((at.getZ() >> 4) - (pos.getZ() >> 4));
            if (!structures.contains(start.getSecond()) || Math.max(dx, dz) > searchRadius) continue;
            if (nearest == null || horizontalDistSqr(at, pos) < horizontalDistSqr(nearest.getFirst(), pos)) nearest = start;
        }
        return nearest;
    }

    private static long horizontalDistSqr(BlockPos a, BlockPos b) {
        long dx = a.getX() - b.getX(), dz = a.getZ() - b.getZ();
        return dx * dx + dz * dz;
    }
}
