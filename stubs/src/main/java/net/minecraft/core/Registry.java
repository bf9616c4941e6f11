// Stand-in for Minecraft's Registry: ids to values of one kind.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    Set<ResourceLocation> keySet();

    T m_7745_(ResourceLocation id);

    ResourceLocation getKey(T value);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    T add(ResourceLocation id, T value);

    /**
     * Registers with no freeze check; Minecraft rejects writes to frozen registries.
     */
    static <T> T m_122965_(Registry<T> registry, ResourceLocation id, T value) {
        return registry.add(id, value);
    }
}
