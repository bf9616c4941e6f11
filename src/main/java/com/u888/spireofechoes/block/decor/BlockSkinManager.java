package com.u888.spireofechoes.block.decor;

import com.u888.spireofechoes.SpireOfEchoes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public final class BlockSkinManager {
    private BlockSkinManager() {
    }

    /**
     * Places the mod's block named by the skin at pos, turned to facing when the block has a
     * facing. Returns whether that block stands there afterwards; false when no block of that
     * name is registered.
     */
    public static boolean placeDecorSkin(ServerLevel level, BlockPos pos, Direction facing, String skin) {
        ResourceLocation id = new ResourceLocation(SpireOfEchoes.MODID, skin);
        // containsKey first, since a registry lookup of an unknown name may give a default block.
        if (!ForgeRegistries.BLOCKS.containsKey(id)) return false;
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        if (block == null) return false;

        // Starts from the block's default state, so every other property keeps its default. The
        // facing is set only when the block has a horizontal facing; other blocks ignore facing.
        BlockState state = block.m_49966_();
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            state = state.m_61124_(HorizontalDirectionalBlock.f_54117_, facing);
        }
        // Flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(pos, state, 3);
        // Reads the block back from the level, so a placement that did not take returns false.
        return level.m_8055_(pos).m_60713_(block);
    }
}
