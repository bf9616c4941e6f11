/*
 * Keeps every tower run on the server in static maps keyed by UUID. startRun takes the first free
 * hub slot and maps each nearby party member to one shared TowerSession. onCountdownEnd spawns the
 * floor's boss at that slot's hub, with health scaled by difficulty and party size. advanceFloor
 * moves a cleared run on, or hands out pouches and ends it. Each player's exit from a run goes
 * through leaveRun, which also moves spectators along and discards the boss once nobody is left.
 */
package com.u888.spireofechoes.manager;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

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
            {1024, 0},
            {2048, 0},
            {3072, 0}
    };

    // Hub spawn in the trials dimension; each slot's hub is this plus its offset
    public static final double HUB_X = 6354.5D;
    public static final double HUB_Y = 74.0D;
    public static final double HUB_Z = 5551.5D;
    // Party members count when online and within this many blocks of the player who starts
    private static final double PARTY_RANGE = 30.0D;
    // Seconds per floor and boss max health multiplier, indexed by TowerDifficulty ordinal
    private static final int[] TIME_LIMITS = {600, 420, 300, 240};
    /**
     * Both arrays need one entry per TowerDifficulty constant, in declaration order: HELL, ordinal
     * 3, reads 240 seconds and 3.0. A new or reordered constant without matching entries shifts
     * the values or throws an index error.
     */
    private static final double[] HEALTH_MULTIPLIERS = {1.0D, 1.5D, 2.0D, 3.0D};
    // Each party member after the first adds half the boss's health
    private static final double PARTY_HEALTH_SCALING = 0.5D;
    /**
     * Ends only EASY runs, which climb floors in order; the other difficulties end when their
     * floor pool runs out. Floors index FLOOR_BOSSES as floor minus one, so a floor outside 1 to
     * 12 would throw there.
     */
    private static final int LAST_FLOOR = 12;
    // Boss entity id of each floor, 1 to 12
    private static final String[] FLOOR_BOSSES = {
            "eeeabsmobs:immortal_executioner",
            "eeeabsmobs:nameless_guardian",
            "torchesbecomesunlight:pursuer",
            "roaring:roaring_knight",
            "nightfall_invade:lullaby",
            "efnbossesvjakr:shadow_knight",
            "eeeabsmobs:immortal",
            "torchesbecomesunlight:frostnova",
            "nightfall_invade:agony",
            "torchesbecomesunlight:patriot",
            "torchesbecomesunlight:red",
            "spireofechoes:samsara"
    };

    public static TowerSession getSession(Player player) {
        return activeSessions.get(player.m_20148_());
    }

    public static void clearTickedSet() {
        tickedThisTick.clear();
    }

    /**
     * Starts a run for the player and the online members of their party within 30 blocks, in the
     * first free slot. EASY runs resume at the floor saved by the last EASY death.
     */
    public static void startRun(ServerPlayer player, TowerDifficulty difficulty) {
        // Returns with no message when the player is already in a run or the trials lookup returns
        // null.
        if (getSession(player) != null || trials(player.f_8924_) == null) return;

        // Takes the lowest slot that no session uses. With slots 0 and 2 taken, the run gets slot
        // 1, so runs started here never exceed the four offsets.
        int slot = 0;
        while (slot < SLOT_OFFSETS.length && slotInUse(slot)) slot++;
        if (slot == SLOT_OFFSETS.length) {
            player.m_213846_(Component.m_237115_("spireofechoes.message.tower_full"));
            return;
        }

        List<ServerPlayer> members = new ArrayList<>();
        Optional<Team> teamOpt = FTBTeamsAPI.api().getManager().getTeamForPlayer(player);
        // Only a party team brings others along. Each online member must be at most 30 blocks from
        // the starter and not already in a run.
        if (teamOpt.isPresent() && teamOpt.get().isPartyTeam()) {
            for (ServerPlayer p : teamOpt.get().getOnlineMembers()) {
                // Members already in a run stay in it.
                if (p.m_20270_(player) <= PARTY_RANGE && getSession(p) == null) members.add(p);
            }
        } else {
            members.add(player);
        }

        // The resume floor comes only from the starter's saved EASY floor, which
        // prepareEasyModeDeath writes. Members' own saved floors are ignored, and without the key
        // the run starts at floor 1.
        int floor = 1;
        if (difficulty == TowerDifficulty.EASY && player.getPersistentData().m_128441_("SpireEasyLastFloor")) {
            floor = player.getPersistentData().m_128451_("SpireEasyLastFloor");
        }
        TowerSession session = new TowerSession(members, floor, TIME_LIMITS[difficulty.ordinal()], difficulty, slot);
        for (ServerPlayer p : members) {
            activeSessions.put(p.m_20148_(), session);
            if (TCRQuestManager.hasQuest(p, ModQuests.ENTER_SPIRE)) ModQuests.ENTER_SPIRE.finish(p, true);
            teleportToHub(p, slot);
            p.m_213846_(Component.m_237110_("spireofechoes.message.tower_enter", difficulty.name(), floor, members.size()));
        }
    }

    /**
     * Needs the trials level and a participant that getPlayer resolves; without either it returns
     * and no boss is spawned.
     */
    public static void onCountdownEnd(TowerSession session, MinecraftServer server) {
        ServerLevel level = trials(server);
        Player owner = session.getPlayer(server);
        if (level == null || owner == null) return;

        String bossId = FLOOR_BOSSES[session.getCurrentFloor() - 1];
        ResourceLocation loc = new ResourceLocation(bossId);
        // The floor stays open without a boss; the time limit or the players leaving ends it.
        Entity entity = ForgeRegistries.ENTITY_TYPES.containsKey(loc) ? ForgeRegistries.ENTITY_TYPES.getValue(loc).m_20615_(level) : null;
        // The instanceof test also rejects a null creation result and any entity that is not
        // living.
        if (!(entity instanceof LivingEntity boss)) {
            SpireOfEchoes.LOGGER.error("[SpireOfEchoes] Boss {} of floor {} is not registered", bossId, session.getCurrentFloor());
            return;
        }

        int[] off = SLOT_OFFSETS[session.getSlotId()];
        boss.m_6034_(HUB_X + off[0], HUB_Y, HUB_Z + off[1]);
        // For example, two players on HARD give a 300 HP boss 300 * 2.0 * 1.5 = 900 HP.
        double maxHealth = boss.m_21233_() * HEALTH_MULTIPLIERS[session.getDifficulty().ordinal()]
                * (1.0D + (session.getParticipantUUIDs().size() - 1) * PARTY_HEALTH_SCALING);
        // The max-health base is raised first and health is then filled to the same value, so the
        // boss starts at full scaled health.
        boss.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        boss.m_21153_((float) maxHealth);
        boss.m_20049_("spire_boss");
        // The owner is whichever participant getPlayer returned. The owner UUID and the scaled max
        // health are stored under fixed keys beside the spire_boss marker.
        boss.getPersistentData().m_128362_("SpireOwnerUUID", owner.m_20148_());
        boss.getPersistentData().m_128347_("SpireLockedMaxHealth", maxHealth);
        level.m_7967_(boss);
        session.setActiveBoss(boss);
    }

    public static void advanceFloor(ServerPlayer player) {
        TowerSession session = getSession(player);
        // Every participant's tick reaches here; the first one moves the run on.
        if (session == null || !session.isCleared()) return;
        session.getBeatenFloorHistory().add(session.getCurrentFloor());

        // Stays -1 when no floor is left, as on EASY floor 12 or with an empty pool, and that
        // picks the reward branch. Other difficulties take floors from the front of the pool, so
        // the pool's order is the run's order.
        int next = -1;
        if (session.getDifficulty() == TowerDifficulty.EASY) {
            if (session.getCurrentFloor() < LAST_FLOOR) next = session.getCurrentFloor() + 1;
        } else if (!session.getFloorPool().isEmpty()) {
            next = session.getFloorPool().remove(0);
        }

        if (next < 0) {
            Item pouch = switch (session.getDifficulty()) {
                case EASY -> ItemInit.EASY_SPIRE_POUCH.get();
                case NORMAL -> ItemInit.NORMAL_SPIRE_POUCH.get();
                case HARD -> ItemInit.HARD_SPIRE_POUCH.get();
                case HELL -> ItemInit.HELL_SPIRE_POUCH.get();
            };
            // Loops over a copy because leaveRun, reached directly or through resetAndKickPlayer,
            // removes UUIDs from this list.
            for (UUID uuid : new ArrayList<>(session.getParticipantUUIDs())) {
                ServerPlayer p = player.f_8924_.m_6846_().m_11259_(uuid);
                // Offline participants are dropped from the run and get no pouch.
                if (p == null) {
                    leaveRun(uuid, player.f_8924_);
                    continue;
                }
                ItemStack stack = new ItemStack(pouch);
                // When the inventory call returns false, the stack goes to the player's drop call
                // instead.
                if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
                if (session.getDifficulty() == TowerDifficulty.EASY) p.getPersistentData().m_128473_("SpireEasyLastFloor");
                p.m_213846_(Component.m_237115_("spireofechoes.message.tower_complete"));
                resetAndKickPlayer(p);
            }
            return;
        }

        session.resetForNextFloor(next, TIME_LIMITS[session.getDifficulty().ordinal()]);
        // Unlike the reward branch, offline participants are only skipped here and stay in the
        // session.
        for (UUID uuid : session.getParticipantUUIDs()) {
            ServerPlayer p = player.f_8924_.m_6846_().m_11259_(uuid);
            if (p == null) continue;
            teleportToHub(p, session.getSlotId());
            p.m_213846_(Component.m_237110_("spireofechoes.message.next_floor", next));
        }
    }

    /**
     * Does nothing for a player who is in no run. Otherwise it sends the player to the slot 0 hub,
     * not to their run's slot.
     */
    public static void resetAndKickPlayer(ServerPlayer player) {
        if (!leaveRun(player.m_20148_(), player.f_8924_)) return;
        // Players who already left the dimension are not brought back.
        if (player.m_9236_() == trials(player.f_8924_)) teleportToHub(player, 0);
    }

    /**
     * EASY death stores the floor reached, so this player's next EASY start resumes there, then
     * takes them out of the run; teammates keep going.
     */
    public static void prepareEasyModeDeath(ServerPlayer player, TowerSession session) {
        player.getPersistentData().m_128405_("SpireEasyLastFloor", session.getCurrentFloor());
        player.m_213846_(Component.m_237110_("spireofechoes.message.easy_saved", session.getCurrentFloor()));
        leaveRun(player.m_20148_(), player.f_8924_);
    }

    /**
     * NORMAL death keeps the player in the run. The boss is removed and the same floor is set up
     * again with a full time limit; notifyPlayerBackAtHub later starts its countdown.
     */
    public static void prepareNormalModeDeath(ServerPlayer player, TowerSession session) {
        discardBoss(session);
        session.prepareRespawnPending(session.getCurrentFloor(), TIME_LIMITS[session.getDifficulty().ordinal()]);
        player.m_213846_(Component.m_237110_("spireofechoes.message.floor_retry", session.getCurrentFloor()));
    }

    public static void prepareHardHellModeDeath(ServerPlayer player, TowerSession session) {
        // Leaving first keeps getPlayer from returning the dying player, so the player to watch is
        // another participant.
        leaveRun(player.m_20148_(), player.f_8924_);
        Player teammate = session.getPlayer(player.f_8924_);
        if (teammate != null) {
            spectators.put(player.m_20148_(), teammate.m_20148_());
            player.m_143403_(GameType.SPECTATOR);
            player.m_213846_(Component.m_237115_("spireofechoes.message.spectating"));
        } else {
            // With no participant resolved, the player only gets run_failed and keeps their game
            // mode; if they were the last one, leaveRun has already discarded the boss.
            player.m_213846_(Component.m_237115_("spireofechoes.message.run_failed"));
        }
    }

    public static void notifyPlayerBackAtHub(ServerPlayer player) {
        player.m_213846_(Component.m_237115_("spireofechoes.message.back_at_hub"));
        TowerSession session = getSession(player);
        if (session != null) session.beginRetryCountdownIfPending();
    }

    /**
     * Acts only on a tracked spectator: it sets SURVIVAL whatever their earlier mode, then sends
     * them to the slot 0 hub.
     */
    public static void removeSpectator(ServerPlayer player) {
        if (spectators.remove(player.m_20148_()) == null) return;
        player.m_143403_(GameType.SURVIVAL);
        teleportToHub(player, 0);
    }

    public static void awardAdvancement(ServerPlayer player, String advancementPath, String criterion) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(SpireOfEchoes.MODID, advancementPath));
        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, criterion);
        } else {
            SpireOfEchoes.LOGGER.warn("[SpireOfEchoes] Unknown advancement {}", advancementPath);
        }
    }

    /**
     * Handles only wall damage, and only to an entity that is the active boss of some run. It
     * cancels the hit and moves the boss back to its slot's hub.
     */
    public static void checkBossSuffocation(LivingHurtEvent event) {
        if (!"inWall".equals(event.getSource().m_19385_())) return;
        for (TowerSession session : activeSessions.values()) {
            if (session.getActiveBoss() == event.getEntity()) {
                event.setCanceled(true);
                int[] off = SLOT_OFFSETS[session.getSlotId()];
                event.getEntity().m_6034_(HUB_X + off[0], HUB_Y, HUB_Z + off[1]);
                return;
            }
        }
    }

    /**
     * Takes the player out of their run; spectators watching them move to a remaining teammate.
     * The last one out ends the run and discards its boss. Returns false when not in a run.
     */
    private static boolean leaveRun(UUID uuid, MinecraftServer server) {
        TowerSession session = activeSessions.remove(uuid);
        if (session == null) return false;
        // The UUID leaves the participant list before getPlayer runs, so next is a remaining
        // participant or null.
        session.getParticipantUUIDs().remove(uuid);
        Player next = session.getPlayer(server);
        // Loops over a copy of the keys because the loop puts and removes entries, and
        // removeSpectator removes them too.
        for (UUID watcher : new ArrayList<>(spectators.keySet())) {
            if (!uuid.equals(spectators.get(watcher))) continue;
            ServerPlayer spectator = server.m_6846_().m_11259_(watcher);
            // Watchers of this player switch to the next participant. With none left, an online
            // watcher goes back to survival at the hub and an offline one just loses the mapping.
            if (next != null) spectators.put(watcher, next.m_20148_());
            else if (spectator != null) removeSpectator(spectator);
            else spectators.remove(watcher);
        }
        // The last participant out ends the run: its boss is discarded, and with no UUID mapping
        // to the session, slotInUse treats the slot as free.
        if (session.getParticipantUUIDs().isEmpty()) discardBoss(session);
        return true;
    }

    private static boolean slotInUse(int slot) {
        return activeSessions.values().stream().anyMatch(s -> s.getSlotId() == slot);
    }

    private static void discardBoss(TowerSession session) {
        // The reference is cleared even when there is no boss; discard runs only when the boss's
        // m_213877_ check is false.
        if (session.getActiveBoss() != null && !session.getActiveBoss().m_213877_()) session.getActiveBoss().m_146870_();
        session.setActiveBoss(null);
    }

    private static void teleportToHub(ServerPlayer player, int slot) {
        ServerLevel level = trials(player.f_8924_);
        if (level != null) player.m_8999_(level, HUB_X + SLOT_OFFSETS[slot][0], HUB_Y, HUB_Z + SLOT_OFFSETS[slot][1], 180.0f, 0.0f);
    }

    private static ServerLevel trials(MinecraftServer server) {
        // Looks up the level <modid>:trials; it returns null when the server has no such level,
        // and callers then skip their work.
        return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(SpireOfEchoes.MODID, "trials")));
    }
}
