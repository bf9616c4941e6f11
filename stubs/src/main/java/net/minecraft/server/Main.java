// Stand-in for the dedicated server's main: loads the mods, starts the server, logs one player in to the sanctum, ticks and stops.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class Main {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Arguments: [ticks (default 300)] [game folder (default run)]. */
    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 300;
        Path gameDir = Paths.get(args.length > 1 ? args[1] : "run");

        MinecraftServer server = startServer(gameDir);
        ServerLevel sanctum = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tcrcore", "sanctum")));
        server.m_6846_().login("Player", sanctum, -2.5, 73.0, -190.5);
        LOGGER.info("Player joined the game in {}", sanctum.m_46472_().m_135782_());
        for (int i = 0; i < ticks; i++) server.tickServer();
        LOGGER.info("Entities in the sanctum: {}", sanctum.m_142646_().m_142273_());
        server.stop();
    }

    /** Loads the mods and starts a dedicated server on the world folder inside the game folder. */
    public static MinecraftServer startServer(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        server.start();
        return server;
    }
}
