package com.u888.spireofechoes.block.decor;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Furniture block that faces one of the four horizontal directions, north by default.
 */
public class DecorBlock extends HorizontalDirectionalBlock {

    public DecorBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_54117_);
    }
}
