// Stand-in for FML's mod loading: finds @Mod classes, constructs them, registers subscribers and fires the loading events.
package net.minecraftforge.fml;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;

public class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();

    public static ModContainer getMod(String modId) { return MODS.get(modId); }

    /** Loads every mod on the class path for the given side, as FML does before the server starts. */
    public static void loadMods(Dist dist) {
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames()) {
            byte[] bytes = classBytes(name);
            boolean mod = contains(bytes, "Lnet/minecraftforge/fml/common/Mod;");
            boolean subscriber = contains(bytes, "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;");
            if (!mod && !subscriber) continue;
            Class<?> type = load(name);
            if (type.isAnnotationPresent(Mod.class)) modClasses.add(type);
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
        }
        for (Class<?> type : modClasses) construct(type);
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(sub.value()).contains(dist)) continue;
            ModContainer owner = MODS.get(sub.modid());
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? owner.getEventBus() : MinecraftForge.EVENT_BUS;
            bus.register(type);
        }
        List<IEventBus> buses = MODS.values().stream().map(ModContainer::getEventBus).toList();
        RegisterEvent.fireAll(buses);
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        buses.forEach(bus -> bus.post(attributes));
        EntityAttributeModificationEvent modification = new EntityAttributeModificationEvent();
        buses.forEach(bus -> bus.post(modification));
        // Each mod bus in turn gets its own setup event, and its queued work runs right after it;
        // FML dispatches this event to mods in parallel.
        for (IEventBus bus : buses) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            bus.post(setup);
            setup.runEnqueuedWork();
        }
        for (CreativeModeTab tab : ForgeRegistries.creativeModeTabs()) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        }
        LOGGER.info("Loaded mods {}", MODS.keySet());
    }

    private static void construct(Class<?> type) {
        String modId = type.getAnnotation(Mod.class).value();
        ModContainer container = new ModContainer();
        MODS.put(modId, container);
        ModLoadingContext.get().setActiveContainer(container);
        try {
            try {
                type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(container));
            } catch (NoSuchMethodException e) {
                type.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e.getCause() != null ? e.getCause() : e);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    private static List<String> classNames() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Paths.get(entry);
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        names.sort(null);
        return names;
    }

    private static byte[] classBytes(String name) {
        try (var in = ModLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean contains(byte[] bytes, String text) {
        return new String(bytes, StandardCharsets.ISO_8859_1).contains(text);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
