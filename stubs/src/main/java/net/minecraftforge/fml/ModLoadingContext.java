// Stand-in for Forge's ModLoadingContext: the mod being loaded, and its configs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> CONTEXT = ThreadLocal.withInitial(ModLoadingContext::new);
    private ModContainer activeContainer;

    public static ModLoadingContext get() { return CONTEXT.get(); }

    void setActiveContainer(ModContainer container) { activeContainer = container; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        // Loads at once, where Forge defers loading to a later stage.
        new ModConfig(type, spec, activeContainer, fileName).load();
    }
}
