/*
 * Holds the mod's deferred register for menu types, which has no entries yet. register hooks it to
 * the mod event bus so later entries get created.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.SpireOfEchoes;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class MenuInit {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, SpireOfEchoes.MODID);

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
