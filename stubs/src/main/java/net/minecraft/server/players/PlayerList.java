// Stand-in for Minecraft's PlayerList: logging players in and out, respawning them, operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final Map<UUID, Integer> operators = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public List<ServerPlayer> m_11314_() { return players; }

    public PlayerAdvancements getPlayerAdvancements(UUID id) {
        return advancements.computeIfAbsent(id, k -> new PlayerAdvancements());
    }

    /**
     * Always level 4 here, while the game uses the server's configured op permission level.
     */
    public void m_5749_(GameProfile profile) { operators.put(profile.getId(), 4); }

    public int getOpLevel(GameProfile profile) { return operators.getOrDefault(profile.getId(), 0); }

    private Path playerFile(UUID id) {
        return server.m_129843_(LevelResource.PLAYER_DATA_DIR).resolve(id + ".dat");
    }

    /** Logs an offline-mode player in at the given place, with the data saved when they last left. */
    public ServerPlayer login(String name, ServerLevel level, double x, double y, double z) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(id, name));
        try {
            if (Files.exists(playerFile(id))) player.load(NbtIo.readCompressed(playerFile(id)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The game keeps the saved position, but here the given one always replaces it.
        player.m_6034_(x, y, z);
        level.addDuringTeleport(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        try {
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), playerFile(player.m_20148_()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        player.m_284548_().removeEntity(player);
        players.remove(player);
    }

    /** Replaces a dead player with a new player object at the world spawn, as the respawn button does. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        ServerLevel overworld = server.m_129880_(Level.OVERWORLD);
        ServerPlayer player = new ServerPlayer(server, overworld, old.m_36316_());
        player.f_8906_ = old.f_8906_;
        player.m_143403_(old.f_8941_.m_9290_());
        // Items are always carried over here; the game keeps them only for keepEverything or the
        // keepInventory rule.
        for (int i = 0; i < old.m_36327_().getContainerSize(); i++) player.m_36327_().m_6836_(i, old.m_36327_().m_8020_(i));
        if (old.getPersistentData().m_128441_("PlayerPersisted")) {
            player.getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128423_("PlayerPersisted").copy());
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        old.m_284548_().removeEntity(old);
        players.set(players.indexOf(old), player);
        // Always this fixed overworld point here; the game uses the bed or respawn anchor, else
        // the world spawn.
        player.m_6034_(0.5, 64.0, 0.5);
        overworld.addDuringTeleport(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }
}
