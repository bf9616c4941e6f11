/*
 * Holds the mod's deferred register for block entity types, which has no entries yet. register
 * hooks it to the mod event bus so that any entries added later are created during registration.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.SpireOfEchoes;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockEntityInit {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, SpireOfEchoes.MODID);

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
