/*
 * A block that can face any of the four horizontal directions. Its state carries one facing
 * property, and the constructor sets north as its default facing.
 */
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
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this the facing property would not exist on the block's states, and setting it
        // in the constructor would fail.
        builder.m_61104_(f_54117_);
    }
}
