/*
 * Holds the mutable state of one tower run: participants by UUID, current floor, a time limit and
 * two countdowns kept in ticks, and the floor's boss. tick advances exactly one counter per call,
 * in priority order: the clear countdown, then the start countdown, then the time limit.
 * resetForNextFloor rearms a session for the next floor, while a death retry goes through
 * prepareRespawnPending and later beginRetryCountdownIfPending. Runs that are not EASY also keep a
 * shuffled pool of floors for callers to draw from.
 */
package com.u888.spireofechoes.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TowerSession {
    /**
     * The live list is returned by getParticipantUUIDs, so callers can change the roster.
     */
    private final List<UUID> participantUUIDs = new ArrayList<>();
    private final int slotId;
    private int currentFloor;
    /**
     * Counts down in ticks; -1 marks a session with no time limit.
     */
    private int remainingTicks;
    private LivingEntity activeBoss;
    private boolean isStarting;
    private int startCountdownTicks;
    private boolean isCleared = false;
    private int clearCountdownTicks = 200; // 10 seconds
    private boolean rewardGranted = false;

    /**
     * Set only by prepareRespawnPending and consumed by beginRetryCountdownIfPending, so a retry
     * countdown starts once.
     */
    private boolean awaitingRespawn = false;
    private final TowerDifficulty difficulty;
    /**
     * Returned by getFloorPool as the live list, so draws made by callers remove entries here.
     */
    private final List<Integer> floorPool = new ArrayList<>();
    /**
     * This class never fills it; callers append through the list returned by
     * getBeatenFloorHistory.
     */
    private final List<Integer> beatenFloorHistory = new ArrayList<>();
    private final Set<UUID> disconnectedPlayers = new HashSet<>();

    public TowerSession(List<ServerPlayer> participants, int startingFloor, int timeLimit, TowerDifficulty diff, int slotId) {
        for (ServerPlayer p : participants) participantUUIDs.add(p.m_20148_());
        this.currentFloor = startingFloor;
        // The limit arrives in seconds and is stored in ticks, for example 60 becomes 1200; zero
        // or a negative value becomes -1, meaning no limit.
        this.remainingTicks = timeLimit > 0 ? timeLimit * 20 : -1;
        this.isStarting = true;
        this.startCountdownTicks = 100;
        this.difficulty = diff;
        this.slotId = slotId;
        // EASY runs get an empty pool.
        if (diff != TowerDifficulty.EASY) populatePool(startingFloor);
    }

    public void populatePool(int startingFloor) {
        floorPool.clear();
        // Builds floors 2 to 12 without the starting floor, for example starting on 5 leaves 10
        // entries; a starting floor outside 2 to 12 leaves all 11.
        for (int i = 2; i <= 12; i++) if (i != startingFloor) floorPool.add(i);
        Collections.shuffle(floorPool);
    }

    /**
     * Leaves participants, the floor pool, the beaten history, disconnect marks and any pending
     * respawn flag untouched.
     */
    public void resetForNextFloor(int nextFloor, int timeLimit) {
        this.currentFloor = nextFloor;
        this.remainingTicks = timeLimit > 0 ? timeLimit * 20 : -1;
        this.isStarting = true;
        this.startCountdownTicks = 100;
        this.isCleared = false;
        this.clearCountdownTicks = 200;
        this.activeBoss = null;
        this.rewardGranted = false;
    }

    /**
     * Prepares the session for a death-respawn retry: sets floor and time, resets boss state,
     * but does NOT start the countdown; it is started later via beginRetryCountdownIfPending.
     */
    public void prepareRespawnPending(int floor, int timeLimit) {
        this.currentFloor = floor;
        this.remainingTicks = timeLimit > 0 ? timeLimit * 20 : -1;
        this.isCleared = false;
        this.activeBoss = null;
        this.isStarting = false;
        this.awaitingRespawn = true;
        this.rewardGranted = false;
    }

    /** Starts the start countdown if a respawn retry is pending. */
    public boolean beginRetryCountdownIfPending() {
        // Returns false without touching state when no retry is pending, so a repeated call cannot
        // restart the countdown.
        if (!awaitingRespawn) return false;
        awaitingRespawn = false;
        this.isStarting = true;
        this.startCountdownTicks = 100;
        return true;
    }

    public boolean isAwaitingRespawn() { return awaitingRespawn; }

    // --- LOGOUT TRACKING ---
    public void markDisconnected(UUID uuid) { disconnectedPlayers.add(uuid); }
    public void clearDisconnected(UUID uuid) { disconnectedPlayers.remove(uuid); }
    public boolean isDisconnected(UUID uuid) { return disconnectedPlayers.contains(uuid); }

    public boolean isRewardGranted() { return rewardGranted; }
    public void setRewardGranted() { this.rewardGranted = true; }
    public void unsetCleared() { this.isCleared = false; this.clearCountdownTicks = 200; }

    public List<UUID> getParticipantUUIDs() { return participantUUIDs; }
    public TowerDifficulty getDifficulty() { return difficulty; }
    public List<Integer> getFloorPool() { return floorPool; }
    public List<Integer> getBeatenFloorHistory() { return beatenFloorHistory; }
    public boolean isCleared() { return isCleared; }
    public void setCleared() { this.isCleared = true; }
    /**
     * Integer division rounds down, so 200 ticks shows 10 and 199 shows 9.
     */
    public int getClearCountdownSeconds() { return clearCountdownTicks / 20; }

    /**
     * Returns the first online participant in roster order, or null when none is online.
     */
    public Player getPlayer(MinecraftServer server) {
        for (UUID uuid : participantUUIDs) {
            ServerPlayer p = server.m_6846_().m_11259_(uuid);
            if (p != null) return p;
        }
        return null;
    }

    public int getCurrentFloor() { return currentFloor; }
    public void setCurrentFloor(int floor) { this.currentFloor = floor; }
    public LivingEntity getActiveBoss() { return activeBoss; }
    public void setActiveBoss(LivingEntity boss) { this.activeBoss = boss; }
    public boolean isStarting() { return isStarting; }
    public int getStartCountdownSeconds() { return startCountdownTicks / 20; }
    /**
     * Once remainingTicks reaches 0 this also reports false, the same as a session created without
     * a limit.
     */
    public boolean hasTimeLimit() { return remainingTicks > 0; }
    /**
     * With no limit, -1 / 20 gives 0 under Java's truncating division.
     */
    public int getRemainingSeconds() { return remainingTicks / 20; }
    public int getSlotId() { return slotId; }

    /**
     * Only one branch runs per call: while cleared, neither the start countdown nor the time limit
     * moves, and the time limit does not drain during the start countdown. The clear countdown has
     * no floor and keeps going below zero.
     */
    public void tick() {
        if (isCleared) { clearCountdownTicks--; }
        else if (isStarting) {
            startCountdownTicks--;
            if (startCountdownTicks <= 0) isStarting = false;
        } else if (remainingTicks > 0) {
            remainingTicks--;
        }
    }
}
