package com.u888.spireofechoes.manager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Server-wide state of the tower runs: the run of each participant, the spectators and the hub
 * slots that keep parallel runs apart.
 */
public class TowerSessionManager {
    /**
     * Run of each participant, keyed by player UUID; players of one run share the session.
     */
    public static final Map<UUID, TowerSession> activeSessions = new HashMap<>();
    /**
     * Spectator UUID to the UUID of the player being watched.
     */
    public static final Map<UUID, UUID> spectators = new HashMap<>();
    /**
     * Sessions already advanced in the current server tick; emptied at the start of each tick.
     */
    public static final Set<TowerSession> tickedThisTick = new HashSet<>();
    /**
     * X and Z offsets from the hub spawn, one per session slot.
     */
    public static final int[][] SLOT_OFFSETS = {
            {0, 0},
            {300, 0},
            {0, 300},
            {300, 300}
    };

    public static TowerSession getSession(Player player) {
        return activeSessions.get(player.m_20148_());
    }

    public static void clearTickedSet() {
        tickedThisTick.clear();
    }

    public static void onCountdownEnd(TowerSession session, MinecraftServer server) {
    }

    public static void advanceFloor(ServerPlayer player) {
    }

    public static void resetAndKickPlayer(ServerPlayer player) {
    }

    public static void prepareEasyModeDeath(ServerPlayer player, TowerSession session) {
    }

    public static void prepareNormalModeDeath(ServerPlayer player, TowerSession session) {
    }

    public static void prepareHardHellModeDeath(ServerPlayer player, TowerSession session) {
    }

    public static void notifyPlayerBackAtHub(ServerPlayer player) {
    }

    public static void removeSpectator(ServerPlayer player) {
    }

    public static void awardAdvancement(ServerPlayer player, String advancementPath, String criterion) {
    }

    public static void checkBossSuffocation(LivingHurtEvent event) {
    }
}
