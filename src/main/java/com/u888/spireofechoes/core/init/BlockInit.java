/*
 * Declares the mod's blocks in one deferred register: two furniture blocks built as DecorBlock,
 * and slabs and stairs at obsidian strength. Each supplier runs only when Forge fires block
 * registration, after register has hooked the register to the mod event bus. ItemInit reads these
 * objects inside its own suppliers to build the matching block items.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.block.decor.DecorBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BlockInit {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, SpireOfEchoes.MODID);

    // Furniture placed in the sanctum; both face the way the migration sets.
    public static final RegistryObject<Block> AFFINITY_TABLE = BLOCKS.register("affinity_table",
            () -> new DecorBlock(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60955_()));
    /**
     * Both furniture blocks use strength 2.5 and turn off occlusion, so the faces of neighbouring
     * blocks still render around their models.
     */
    public static final RegistryObject<Block> ALCHEMY_DESK = BLOCKS.register("alchemy_desk",
            () -> new DecorBlock(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60955_()));

    /**
     * Each slab and stair uses strength 50, so these are far harder to break than the furniture.
     */
    public static final RegistryObject<Block> OBSIDIAN_SLAB = BLOCKS.register("obsidian_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_284310_().m_60978_(50.0F)));
    public static final RegistryObject<Block> CRYING_OBSIDIAN_SLAB = BLOCKS.register("crying_obsidian_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_284310_().m_60978_(50.0F)));
    /**
     * Stairs take a supplier of their base block's state, so the vanilla block is read only when
     * the stairs need it, not while this class loads.
     */
    public static final RegistryObject<Block> OBSIDIAN_STAIRS = BLOCKS.register("obsidian_stairs",
            () -> new StairBlock(() -> Blocks.f_50080_.m_49966_(), BlockBehaviour.Properties.m_284310_().m_60978_(50.0F)));
    public static final RegistryObject<Block> CRYING_OBSIDIAN_STAIRS = BLOCKS.register("crying_obsidian_stairs",
            () -> new StairBlock(() -> Blocks.f_50723_.m_49966_(), BlockBehaviour.Properties.m_284310_().m_60978_(50.0F)));

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
