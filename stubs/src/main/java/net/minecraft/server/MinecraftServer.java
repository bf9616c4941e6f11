// Stand-in for Minecraft's dedicated server: its levels, players, commands and tick loop.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.loading.ClassPathScanner;
import net.minecraftforge.server.ServerLifecycleHooks;

import com.mojang.authlib.GameProfile;

import org.slf4j.Logger;

public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Scoreboard scoreboard = new Scoreboard();
    private final DamageSources damageSources = new DamageSources();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Difficulty difficulty = Difficulty.NORMAL;

    /** Opens the world folder with the overworld and one level per data/<ns>/dimension/<name>.json on the class path. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        addLevel(Level.OVERWORLD, worldDir.resolve("data"));
        // Only the overworld and these class-path dimension files become levels, while a real
        // server also has the nether and the end.
        for (String name : ClassPathScanner.list("data/")) {
            String[] parts = name.split("/");
            if (parts.length == 4 && parts[2].equals("dimension") && name.endsWith(".json")) {
                ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
                ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
                if (!levels.containsKey(key)) {
                    addLevel(key, worldDir.resolve("dimensions").resolve(id.getNamespace()).resolve(id.m_135815_()).resolve("data"));
                }
            }
        }
    }

    private void addLevel(ResourceKey<Level> key, Path dataFolder) {
        levels.put(key, new ServerLevel(this, key, dataFolder));
    }

    public void start() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
            level.loadEntities();
        }
        // Forge also posts ServerStartingEvent before this one, but this stub never does.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
        LOGGER.info("Done: server started with levels {}", levels.keySet().stream().map(ResourceKey::location).toList());
    }

    public void tickServer() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        // The time-left supplier always returns true here, while the game reports whether the tick
        // still has time left.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }

    public void saveAll() {
        levels.values().forEach(ServerLevel::save);
    }

    public void stop() {
        LOGGER.info("Stopping server");
        playerList.m_11314_().forEach(playerList::m_11286_);
        saveAll();
        // ServerStoppingEvent is never posted first, as Forge does when shutdown begins.
        ServerLifecycleHooks.handleServerStopped(this);
    }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.OVERWORLD); }
    public PlayerList m_6846_() { return playerList; }
    public Commands m_129892_() { return commands; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public DamageSources damageSources() { return damageSources; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public Difficulty getDifficulty() { return difficulty; }
    public int getProfilePermissions(GameProfile profile) { return playerList.getOpLevel(profile); }

    public CommandSourceStack m_129893_() {
        // The position is fixed at 0, 64, 0 here, while the game uses the overworld spawn point.
        return new CommandSourceStack(m_129783_(), new Vec3(0, 64, 0), 4, false);
    }
}
