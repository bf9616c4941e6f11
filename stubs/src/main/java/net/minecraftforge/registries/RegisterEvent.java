// Stand-in for Forge's RegisterEvent: fired on the mod buses once per registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    /** Fires the event for every registry, in order, on the given buses. */
    public static void fireAll(Iterable<? extends IEventBus> buses) {
        for (ResourceKey<?> key : ForgeRegistries.BY_KEY.keySet()) {
            @SuppressWarnings("unchecked")
            RegisterEvent event = new RegisterEvent((ResourceKey<? extends Registry<?>>) key);
            buses.forEach(bus -> bus.post(event));
        }
    }
}
