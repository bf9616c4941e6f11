// Stand-in for Minecraft's ServerAdvancementManager: advancements read from data/<ns>/advancements/**.json on the class path.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.ClassPathScanner;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        for (String name : ClassPathScanner.list("data/")) {
            String[] parts = name.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("advancements") || !name.endsWith(".json")) continue;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            for (URL url : ClassPathScanner.urls(name)) {
                try (InputStream in = url.openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    // Only the criterion names are kept; the parents, rewards and display that the
                    // game reads are ignored.
                    advancements.put(id, new Advancement(id, Set.copyOf(json.getAsJsonObject("criteria").keySet())));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read advancement " + name, e);
                }
            }
        }
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
