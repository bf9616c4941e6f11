// Stand-in for Minecraft's StairBlock (Forge's supplier constructor).
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;

public class StairBlock extends Block {
    /**
     * The base state is ignored and no state properties are added, unlike Minecraft's stairs.
     */
    public StairBlock(Supplier<BlockState> baseState, Properties properties) {
        super(properties);
    }
}
