// Stand-in for Minecraft's RegistryAccess: the server's data-driven registries by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, MappedRegistry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Creates a missing registry; Minecraft's registryOrThrow throws instead.
        return (Registry<T>) registries.computeIfAbsent(key, k -> new MappedRegistry<>((ResourceKey) k));
    }
}
