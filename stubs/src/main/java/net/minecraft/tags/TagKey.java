// Stand-in for Minecraft's TagKey; members are read from data/<ns>/tags/<registry>/<path>.json on the class path.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(ResourceLocation id) {
        return id != null && MEMBERS.computeIfAbsent(this, TagKey::load).contains(id);
    }

    private static Set<ResourceLocation> load(TagKey<?> tag) {
        String folder = tag.registry.location().m_135815_();
        // Only these three get a plural folder here; the game also pluralizes the fluid and
        // game_event tag folders.
        if (folder.equals("entity_type") || folder.equals("item") || folder.equals("block")) folder += "s";
        String resource = "data/" + tag.location.getNamespace() + "/tags/" + folder + "/" + tag.location.m_135815_() + ".json";
        Set<ResourceLocation> members = new HashSet<>();
        try {
            Enumeration<URL> urls = TagKey.class.getClassLoader().getResources(resource);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                        // Nested '#' tag references and object entries are not expanded here, as
                        // the game's tag loader does.
                        members.add(new ResourceLocation(value.getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + resource, e);
        }
        return members;
    }
}
