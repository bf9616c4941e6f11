// Stand-in for Forge's ForgeRegistry: a game registry kept in maps.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> extends MappedRegistry<V> implements IForgeRegistry<V> {
    public ForgeRegistry(ResourceKey<? extends Registry<V>> key) {
        super(key);
    }

    @Override
    public void register(ResourceLocation key, V value) { add(key, value); }

    @Override
    public void register(String key, V value) { add(new ResourceLocation(key), value); }

    @Override
    public V getValue(ResourceLocation key) { return m_7745_(key); }

    @Override
    public Set<ResourceLocation> getKeys() { return keySet(); }

    @Override
    public Collection<V> getValues() { return values(); }
}
