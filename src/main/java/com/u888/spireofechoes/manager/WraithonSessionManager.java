/*
 * Runs one shared boss raid in the trials dimension through static state and Forge event handlers.
 * startRaid picks eligible players, sends them in and arms a 200-tick spawn delay. onServerTick
 * counts that delay down, cancels the raid if no member remains in the dimension, spawns the
 * scaled boss, then each tick caps the boss's health and resets the raid if the boss is gone
 * without dying. onWraithonDeath rewards the members and arms a 100-tick delay, after which they
 * are moved to the sanctum level and resetRaid clears everything. Because all state is static,
 * only one raid can be active at a time.
 */
package com.u888.spireofechoes.manager;

import com.p1nero.tcrcore.capability.PlayerDataManager;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.util.SedimentDifficultyUtil;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class WraithonSessionManager {

    /**
     * True from a successful startRaid until cancelPendingSpawn, handleBossLostWithoutDeath or
     * resetRaid; it stays true through the victory delay, so no new raid can start during it.
     */
    public static boolean isRaidActive = false;
    /**
     * Iterations below still copy this list before walking it.
     */
    public static final List<UUID> raidMembers = new CopyOnWriteArrayList<>();
    public static LivingEntity activeBoss = null;
    /**
     * Set to wall-clock milliseconds when a raid starts; nothing in this class reads it
     * afterwards.
     */
    public static long lastHitTime = 0L;

    // Centre of the boss arena in the trials dimension
    private static final BlockPos ARENA_POS = new BlockPos(-272, 34, -271);
    private static final String BOSS_ID = "torchesbecomesunlight:gravestone";
    /**
     * The same id both creates the boss and picks which entities cleanupArena removes.
     */
    private static final ResourceLocation BOSS_LOC = ResourceLocation.parse(BOSS_ID);

    // Spawn delay
    private static int spawnDelayTicks = -1;

    // Victory delay
    private static int victoryDelayTicks = -1;

    /**
     * Non-null only while a spawn is pending; it is cleared once the boss spawns or the raid is
     * cancelled.
     */
    private static ServerLevel pendingLevel = null;
    private static int pendingPlayerCount = 0;

    // Presence watchdog: checks every N server ticks that at least one raid member is still in the trials dimension.
    // 20 ticks = 1 second.
    private static final int PRESENCE_CHECK_INTERVAL = 20;
    // General watchdog: checks every N server ticks that the active boss entity is still alive in the world.
    private static final int WATCHDOG_INTERVAL = 20;
    /**
     * Counts up only while a boss is tracked and is reset to 0 whenever a boss is spawned, cleared
     * or the raid resets.
     */
    private static int watchdogTimer = 0;

    public static void startRaid(ServerPlayer player) {
        // The one-argument form always demands a key.
        startRaid(player, true);
    }

    /**
     * With requireKey false the key check is skipped and only team membership and distance
     * matter.
     */
    public static void startRaid(ServerPlayer player, boolean requireKey) {
        if (isRaidActive) {
            // Prevents pushing another player in while raid occupied
            player.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_occupied"));
            return;
        }

        // A missing trials level aborts silently, with no message and no state change.
        ResourceKey<Level> trialsKey = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("spireofechoes", "trials"));
        ServerLevel trialsLevel = player.f_8924_.m_129880_(trialsKey);
        if (trialsLevel == null) return;

        List<ServerPlayer> membersToTeleport = new ArrayList<>();

        // Team checking using FTB API
        Optional<Team> teamOpt = FTBTeamsAPI.api().getManager().getTeamForPlayer(player);

        // For a party team, each online member is kept when m_20270_ to the starting player is at
        // most 30 and, if a key is required, that member holds one. The starter needs no key as
        // long as some kept teammate has one.
        if (teamOpt.isPresent() && teamOpt.get().isPartyTeam()) {
            for (ServerPlayer p : teamOpt.get().getOnlineMembers()) {
                if (p.m_20270_(player) <= 30 && (!requireKey || hasAnyKey(p))) {
                    membersToTeleport.add(p);
                }
            }
        } else {
            // If not in a team, only proceed if this player has a key
            if (!requireKey || hasAnyKey(player)) membersToTeleport.add(player);
        }

        if (membersToTeleport.isEmpty()) {
            player.m_213846_(Component.m_237115_("spireofechoes.message.need_any_key"));
            return;
        }

        // Old members are dropped before the new ones are recorded, since startRaid only gets here
        // when no raid is active.
        raidMembers.clear();
        for (ServerPlayer p : membersToTeleport) {
            raidMembers.add(p.m_20148_());
            // Teleport to the trials arena entrance
            p.m_8999_(trialsLevel, -272.5, 34, -261.5, 180, 0);
            p.m_213846_(Component.m_237110_("spireofechoes.message.wraithon_enter", membersToTeleport.size()));
            p.m_5661_(Component.m_237110_("spireofechoes.message.boss_starting", 10), true);
        }

        // State is armed only after every member has been moved, so a failed eligibility check
        // above leaves the previous idle state intact.
        isRaidActive = true;
        lastHitTime = System.currentTimeMillis();
        pendingLevel = trialsLevel;
        pendingPlayerCount = membersToTeleport.size();
        spawnDelayTicks = 200; // 10 seconds spawn delay
        victoryDelayTicks = -1;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only on the END phase means each server tick is counted once.
        if (event.phase != TickEvent.Phase.END) return;

        if (spawnDelayTicks > 0) {
            spawnDelayTicks--;
            // Check every second whether any raid member is still in the trials dimension.
            if (spawnDelayTicks % PRESENCE_CHECK_INTERVAL == 0 && pendingLevel != null) {
                if (!anyMemberPresent(pendingLevel)) {
                    // Players left / disconnected before boss spawned — cancel
                    cancelPendingSpawn();
                    return;
                }
            }

            // spawnDelayTicks stays at 0 afterwards, so this block is not entered again until the
            // next raid arms it.
            if (spawnDelayTicks == 0) {
                if (pendingLevel != null) {
                    spawnScaledBoss(pendingLevel, pendingPlayerCount);
                    pendingLevel = null;
                }
            }
        }

        // Victory delay handler
        if (victoryDelayTicks > 0) {
            victoryDelayTicks--;
            // Only members online at this moment are moved; the raid is reset whether or not the
            // sanctum level exists.
            if (victoryDelayTicks == 0) {
                // Teleport everyone to sanctum and clean up raid
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                if (server != null) {
                    // Fetch the sanctum level to teleport the players
                    ResourceKey<Level> sanctumKey = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("tcrcore", "sanctum"));
                    ServerLevel sanctum = server.m_129880_(sanctumKey);

                    if (sanctum != null) {
                        for (UUID uuid : new ArrayList<>(raidMembers)) {
                            ServerPlayer p = server.m_6846_().m_11259_(uuid);
                            if (p != null) {
                                p.m_8999_(sanctum, -2.5, 73, -190.5, 90, 0);
                            }
                        }
                    }
                }

                // Finally, reset the raid state
                resetRaid();
            }
        }

        // After the boss dies activeBoss is null, so neither the watchdog nor the health cap below
        // runs during the victory delay.
        if (isRaidActive && activeBoss != null) {
            watchdogTimer++;

            // Every second: if boss entity is gone but not dead → reset raid
            if (watchdogTimer >= WATCHDOG_INTERVAL) {
                watchdogTimer = 0;
                // Returning here skips the health cap on the tick the raid is torn down.
                if (activeBoss.m_213877_() && !activeBoss.m_21224_()) {
                    handleBossLostWithoutDeath();
                    return;
                }
            }

            // Lock health logic
            if (!activeBoss.m_213877_() && !activeBoss.m_21224_()) {
                // A positive m_6103_ value is forced back to 0 on every tick.
                if (activeBoss.m_6103_() > 0) activeBoss.m_7911_(0);

                // The stored value only ratchets downward and acts as a health ceiling. For
                // example, with 800 stored, health raised to 850 is set back to 800, while damage
                // to 760 lowers the stored value to 760.
                if (!activeBoss.getPersistentData().m_128441_("WraithonStrictHealth")) {
                    activeBoss.getPersistentData().m_128350_("WraithonStrictHealth", activeBoss.m_21223_());
                } else {
                    float storedHealth = activeBoss.getPersistentData().m_128457_("WraithonStrictHealth");
                    float currentHealth = activeBoss.m_21223_();

                    if (currentHealth > storedHealth) {
                        activeBoss.m_21153_(storedHealth);
                    } else if (currentHealth < storedHealth) {
                        activeBoss.getPersistentData().m_128350_("WraithonStrictHealth", currentHealth);
                    }
                }
            }
        }
    }

    /** Returns true if at least one raid member is online and in the trials dimension. */
    private static boolean anyMemberPresent(ServerLevel trialsLevel) {
        // Offline members count as absent, as do members in any other level.
        MinecraftServer server = trialsLevel.m_7654_();
        for (UUID uuid : new ArrayList<>(raidMembers)) {
            ServerPlayer p = server.m_6846_().m_11259_(uuid);
            if (p != null && p.m_9236_() == trialsLevel) return true;
        }
        return false;
    }

    /** Cancels a pending (not-yet-resolved) spawn when all members leave, without penalising the players. */
    private static void cancelPendingSpawn() {
        // Notify and reset quietly.
        for (UUID uuid : new ArrayList<>(raidMembers)) {
            // The null guard only matters if pendingLevel was cleared; callers in onServerTick
            // check it first.
            ServerPlayer p = pendingLevel != null ? pendingLevel.m_7654_().m_6846_().m_11259_(uuid) : null;
            if (p != null) {
                p.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_cancelled"));
            }
        }
        // No boss exists yet, so the arena is not cleaned, and victoryDelayTicks is left as is.
        isRaidActive = false;
        raidMembers.clear();
        activeBoss = null;
        spawnDelayTicks = -1;
        pendingLevel = null;
    }

    private static void handleBossLostWithoutDeath() {
        // The level comes from the lost boss, so cleanupArena sweeps the dimension the boss was
        // in.
        ServerLevel level = (ServerLevel) activeBoss.m_9236_();
        for (UUID uuid : new ArrayList<>(raidMembers)) {
            ServerPlayer p = level.m_7654_().m_6846_().m_11259_(uuid);
            if (p != null) {
                p.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_reset"));
            }
        }
        cleanupArena(level);
        isRaidActive = false;
        raidMembers.clear();
        activeBoss = null;
        spawnDelayTicks = -1;
        pendingLevel = null;
    }

    private static boolean hasAnyKey(ServerPlayer player) {
        // Only the f_35974_ stack list is scanned; the same list is used to unseal keys in
        // onWraithonDeath.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() == ItemInit.UNKNOWN_KEY.get()) return true;
        }
        return false;
    }

    private static void spawnScaledBoss(ServerLevel level, int playerCount) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(BOSS_LOC);
        if (type != null) {
            Entity entity = type.m_20615_(level);
            // An unknown type or a non-living entity means nothing is spawned and activeBoss stays
            // null.
            if (entity instanceof LivingEntity boss) {
                // Boss spawns at the end of the trials hallway
                boss.m_6034_(-272.5, 34, -271);

                // Each player beyond the first adds 25 percent, then the sediment multiplier
                // applies. For example, 3 players with a sediment multiplier of 1 give 1.5: 1200
                // health, 15 damage and 200 × 1.5 = 300 stun armor.
                double multiplier = 1.0 + ((playerCount - 1) * 0.25);
                multiplier *= SedimentDifficultyUtil.getMultiplier(level.m_7654_());

                double scaledHp = 800.0 * multiplier;
                double scaledDamage = 10.0 * multiplier;

                AttributeInstance hpAttr = boss.m_21051_(Attributes.f_22276_);
                if (hpAttr != null) {
                    hpAttr.m_22100_(scaledHp);
                    // Health is set right after the base value so the boss does not start below
                    // the new maximum.
                    boss.m_21153_((float) scaledHp);
                }

                var dmgAttr = boss.m_21051_(Attributes.f_22281_);
                if (dmgAttr != null) {
                    dmgAttr.m_22100_(scaledDamage);
                }

                setEpicAttribute(boss, "epicfight:armor_negation", 30.0);
                setEpicAttribute(boss, "epicfight:stun_armor", 200.0 * multiplier);

                // The quarantine_boss tag is what onWraithonHeal checks to cancel heal events.
                boss.m_20049_("quarantine_boss");
                boss.m_20049_("spire_boss");
                // Seeded before the entity is added so the health cap has a value from its first
                // tick.
                boss.getPersistentData().m_128350_("WraithonStrictHealth", (float) scaledHp);

                level.m_7967_(boss);
                activeBoss = boss;
                watchdogTimer = 0;

                // Scale the boss up via a silent server command
                MinecraftServer server = level.m_7654_();
                // The target is the entity's m_20149_ string, run through the server's command
                // dispatcher with a source at permission level 4.
                String command = "scale set 1.5 " + boss.m_20149_();
                server.m_129892_().m_230957_(
                        server.m_129893_().m_81325_(4).m_81324_(),
                        command
                );

                // After the command runs, health and the stored ceiling are both reset to the
                // attribute's m_22135_ value, so the cap matches whatever value the attribute now
                // reports.
                if (hpAttr != null) {
                    float max = (float)hpAttr.m_22135_();
                    boss.m_21153_(max);
                    boss.getPersistentData().m_128350_("WraithonStrictHealth", max);
                }
            }
        }
    }

    private static void setEpicAttribute(LivingEntity entity, String attributeId, double value) {
        // For example, "epicfight:stun_armor" gives namespace epicfight and path stun_armor; an id
        // without a colon gets an empty path.
        String[] parts = attributeId.split(":");
        ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(parts[0], parts.length > 1 ? parts[1] : "");
        Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(loc);
        // An attribute that is not registered, or that the entity lacks, is skipped silently.
        if (attr != null) {
            AttributeInstance instance = entity.m_21051_(attr);
            if (instance != null) {
                instance.m_22100_(value);
            }
        }
    }

    private static void cleanupArena(ServerLevel level) {
        // Remove any boss entities around the arena
        AABB area = new AABB(ARENA_POS).m_82400_(100);
        List<Entity> bosses = level.m_6249_(null, area, e -> {
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            return entityId != null && entityId.equals(BOSS_LOC);
        });
        for (Entity e : bosses) e.m_146870_();
    }

    @SubscribeEvent
    public static void onWraithonDeath(LivingDeathEvent event) {
        // This early return comes before the cast to ServerLevel below.
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Matching by UUID ties the reward to the tracked boss, so other entities of the same type
        // that die here are ignored.
        if (!isRaidActive || activeBoss == null || !event.getEntity().m_20148_().equals(activeBoss.m_20148_())) return;

        // Reward and reset state
        ServerLevel level = (ServerLevel) event.getEntity().m_9236_();
        for (UUID uuid : new ArrayList<>(raidMembers)) {
            ServerPlayer p = level.m_7654_().m_6846_().m_11259_(uuid);
            if (p != null) {
                // Tag the player
                p.getPersistentData().m_128379_("HasDefeatedWraithon", true);

                // Set Wraithon to completed
                int currentQuest = PlayerDataManager.currentQuestId.getInt(p);
                // The quest only advances for members whose current quest is exactly
                // KILL_WRAITHON; others still receive the tag, the unsealing and the defeat
                // message.
                if (ModQuests.KILL_WRAITHON != null && currentQuest == ModQuests.KILL_WRAITHON.getId()) {
                    ModQuests.KILL_WRAITHON.finish(p, true);

                    // Start the Talk to Yura quest directly
                    if (ModQuests.TALK_TO_YURA != null) {
                        ModQuests.TALK_TO_YURA.start(p, true);
                    }

                    p.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_complete_talk_yura"));
                }

                // Unseal the first tagged key of each raid participant
                for (ItemStack stack : p.m_150109_().f_35974_) {
                    // Keys without a tag are skipped, and the break limits this to one key per
                    // member. Members offline at the moment of death get nothing.
                    if (stack.m_41720_() == ItemInit.UNKNOWN_KEY.get() && stack.m_41782_()) {
                        stack.m_41783_().m_128405_("Sealed", 0);
                        break;
                    }
                }

                p.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_defeated").m_130940_(ChatFormatting.GOLD));
            }
        }

        // Clear active boss immediately
        activeBoss = null;
        // Clearing the boss stops the watchdog and health cap, while isRaidActive stays true until
        // the delayed teleport calls resetRaid.
        watchdogTimer = 0;

        // Schedule the delayed teleport: 100 ticks = 5 seconds.
        victoryDelayTicks = 100;
    }

    // Cleans up the raid state and arena
    public static void resetRaid() {
        // Public, so it can run at any point in a raid; it always sweeps the arena in the trials
        // level before zeroing every piece of static state.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            ServerLevel trialsLevel = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("spireofechoes", "trials")));
            if (trialsLevel != null) {
                // Kill boss from world if it's still there
                cleanupArena(trialsLevel);
            }
        }

        isRaidActive = false;
        raidMembers.clear();
        activeBoss = null;
        spawnDelayTicks = -1;
        victoryDelayTicks = -1;
        pendingLevel = null;
        watchdogTimer = 0;
    }
    @SubscribeEvent
    public static void onWraithonHeal(LivingHealEvent event) {
        // This applies to any entity carrying the tag, on either side, and works alongside the
        // stored-health ceiling in onServerTick.
        if (event.getEntity().m_19880_().contains("quarantine_boss")) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Copies data from the old player object to the new one on respawn
        event.getEntity().getPersistentData().m_128391_(event.getOriginal().getPersistentData());
    }
}
