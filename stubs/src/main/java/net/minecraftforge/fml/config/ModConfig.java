// Stand-in for Forge's ModConfig: a config spec written to its file in the config folder.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public Path getFullPath() { return FMLPaths.CONFIGDIR.get().resolve(fileName); }

    /** Writes the file with the spec's entries when it does not exist yet. */
    public void load() {
        Path file = getFullPath();
        try {
            // An existing file is never read, unlike Forge, which loads it.
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, spec.toToml());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public enum Type {
        COMMON
    }
}
