// Stand-in for Minecraft's Language: en_us translations from assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.fml.loading.ClassPathScanner;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        try {
            for (String name : ClassPathScanner.list("assets/")) {
                if (!name.endsWith("/lang/en_us.json")) continue;
                for (URL url : ClassPathScanner.urls(name)) read(url);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    public String format(String key, Object... args) {
        String pattern = entries.getOrDefault(key, key);
        try {
            return String.format(Locale.ROOT, pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
