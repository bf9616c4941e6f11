// Stand-in for Minecraft's vanilla blocks, registered under their minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air");
    public static final Block f_50069_ = register("stone");
    public static final Block f_50375_ = register("barrier");
    public static final Block f_50080_ = register("obsidian");
    public static final Block f_50723_ = register("crying_obsidian");

    private static Block register(String name) {
        // Plain Blocks here; Minecraft's air is an AirBlock, barrier a BarrierBlock.
        Block block = new Block(BlockBehaviour.Properties.m_284310_());
        ForgeRegistries.BLOCKS.register("minecraft:" + name, block);
        return block;
    }
}
