/*
 * Holds the mod's deferred register for fluids, which has no entries yet. register hooks it to the
 * mod event bus so later entries get created.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.SpireOfEchoes;

import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidInit {
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(ForgeRegistries.FLUIDS, SpireOfEchoes.MODID);

    public static void register(IEventBus eventBus) {
        FLUIDS.register(eventBus);
    }
}
