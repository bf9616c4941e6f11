package com.u888.spireofechoes.events;

import com.hm.efn.entity.effect.TriggerEntity;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Entity flood watchdog for modded mobs that summon large numbers of minions.
 *
 * Summon cap: at most 80 watched entities of the same entity type within an
 * 80-block box around each player; the excess is discarded. Entities tagged
 * "spire_boss" or "quarantine_boss" are exempt.
 *
 * Trigger dedup: efn:trigger entities are tracked per dimension by
 * "parentUUID|effectId"; duplicates are cancelled and the number of tracked
 * triggers per dimension is capped at 300.
 */
@Mod.EventBusSubscriber(modid = "spireofechoes")
public class EntityFloodGuard {

    /** Max watched summons of the *same* entity type near one player. */
    private static final int MAX_PER_TYPE = 80;
    /** Radius by which the player's bounding box is inflated for the check. */
    private static final double RADIUS = 80.0D;
    /** Entity type namespaces whose entities count toward the summon cap. */
    private static final Set<String> WATCHED_NAMESPACES = Set.of(
            "torchesbecomesunlight",
            "eeeabsmobs",
            "nightfall_invade",
            "efnbossesvjakr"
    );
    /** Maximum tracked efn:trigger entities per dimension. */
    private static final int MAX_TRIGGERS_PER_LEVEL = 300;
    /** An orphaned trigger must be older than 40 ticks before being auto-killed. */
    private static final int ORPHAN_GRACE_TICKS = 40;
    /** The log doesn't need to print every blocked trigger, so throttle it */
    private static final long LOG_INTERVAL_TICKS = 600L;

    private static final Logger LOGGER = LogUtils.getLogger();
    /** Per dimension: "parentUUID|effectId" -> trigger uuid */
    private static final Map<ResourceKey<Level>, Map<String, UUID>> TRACKED = new ConcurrentHashMap<>();
    /**
     * The start value keeps the subtraction in logBlocked from overflowing and lets the first
     * blocked trigger always be logged.
     */
    private static volatile long lastLog = Long.MIN_VALUE / 2;

    /*
     * Cancels a trigger that duplicates a live trigger with the same parent and effect,
     * and enforces the per-dimension cap.
     */
    @SubscribeEvent
    public static void onTriggerJoin(EntityJoinLevelEvent event) {
        // Cancelling a trigger here stops it from joining the level.
        if (!(event.getEntity() instanceof TriggerEntity trigger)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        UUID parent = trigger.getParentUUID();
        // Triggers without a parent are left alone
        if (parent == null) return;
        MobEffect eff = trigger.getRequiredEffect();
        ResourceLocation effKey = (eff == null) ? null : ForgeRegistries.MOB_EFFECTS.getKey(eff);
        // A trigger with no effect, or an unregistered one, is keyed as "none". All such triggers
        // under one parent therefore share a single slot.
        String effect = (effKey == null) ? "none" : effKey.toString();
        String key = parent + "|" + effect;

        Map<String, UUID> map = TRACKED.computeIfAbsent(level.dimension(), k -> new ConcurrentHashMap<>());
        UUID prev = map.get(key);
        // An entry that is already held counts as a duplicate only when its trigger is still alive
        // in this level. An entry whose trigger has died is replaced, and a trigger joining again
        // under its own uuid is accepted.
        if (prev != null && !prev.equals(trigger.getUUID())) {
            Entity existing = level.getEntity(prev);
            if (existing != null && existing.isAlive()) {
                event.setCanceled(true);
                logBlocked(level, trigger, effect, "DUPLICATE");
                return;
            }
        }
        // The sweep runs only when the cap is reached, which keeps the full scan off the normal
        // join path.
        if (map.size() >= MAX_TRIGGERS_PER_LEVEL) {
            // Sweep orphaned triggers first; if the map is still full, cancel the new trigger.
            sweepOrphans(level, map);
            if (map.size() >= MAX_TRIGGERS_PER_LEVEL) {
                event.setCanceled(true);
                logBlocked(level, trigger, effect, "LEVEL_CAP");
                return;
            }
        }
        map.put(key, trigger.getUUID());
    }

    @SubscribeEvent
    public static void onTriggerLeave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof TriggerEntity trigger)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Map<String, UUID> map = TRACKED.get(level.dimension());
        // Entries are removed by value, since the key cannot be rebuilt once the trigger is gone.
        if (map != null) map.values().remove(trigger.getUUID());
    }

    /** Drops dead entries and discards live triggers past the grace period whose parent is gone. */
    private static void sweepOrphans(ServerLevel level, Map<String, UUID> map) {
        var it = map.values().iterator();
        while (it.hasNext()) {
            UUID uid = it.next();
            Entity e = level.getEntity(uid);
            if (!(e instanceof TriggerEntity t) || !t.isAlive()) {
                it.remove(); // dead value, remove it from the map too
                continue;
            }
            // Young triggers are kept even without a parent, which leaves time for the parent to
            // load or spawn.
            if (t.tickCount > ORPHAN_GRACE_TICKS) {
                UUID parentId = t.getParentUUID();
                Entity parent = parentId == null ? null : level.getEntity(parentId);
                if (parent == null || !parent.isAlive()) {
                    t.discard();
                    it.remove();
                }
            }
        }
    }

    private static void logBlocked(ServerLevel level, TriggerEntity trigger, String effect, String reason) {
        long now = level.getGameTime();
        // Only one blocked-trigger warning is logged per 600 game ticks, shared across all
        // dimensions.
        if (now - lastLog < LOG_INTERVAL_TICKS) return;
        lastLog = now;
        // Log the parent's entity type id
        LivingEntity parent = trigger.getParentEntity();
        String parentKey = "?";
        if (parent != null) {
            ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(parent.getType());
            if (rl != null) parentKey = rl.toString();
        }
        LOGGER.warn("[SpireOfEchoes] efn:trigger engellendi ({}): parent={} effect={}", reason, parentKey, effect);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // On dimensions with one or more players, this scan runs every 20 ticks.
        if ((level.getGameTime() % 20L) != 0L) return; // check once per second

        for (ServerPlayer player : level.players()) {
            AABB bounds = player.getBoundingBox().inflate(RADIUS);
            List<Entity> near = level.getEntitiesOfClass(Entity.class, bounds,
                    EntityFloodGuard::isWatchedSummon);

            // If the total is at or below the cap, no single type can be over it, so grouping is
            // skipped.
            if (near.size() <= MAX_PER_TYPE) continue; // no single type can exceed the cap

            // group by entity type
            Map<EntityType<?>, List<Entity>> byType = new HashMap<>();
            for (Entity e : near) {
                byType.computeIfAbsent(e.getType(), k -> new ArrayList<>()).add(e);
            }

            for (List<Entity> group : byType.values()) {
                if (group.size() <= MAX_PER_TYPE) continue;
                // keep the MAX_PER_TYPE youngest entities (lowest tickCount), discard the older rest
                group.sort(Comparator.comparingInt(e -> e.tickCount));
                for (int i = MAX_PER_TYPE; i < group.size(); i++) {
                    group.get(i).discard();
                }
            }
        }
    }

    /** true -> eligible for cap counting; false -> exempt
     *  (players, item drops, tagged bosses, high-HP entities). */
    private static boolean isWatchedSummon(Entity e) {
        if (e instanceof Player) return false;
        if (e instanceof ItemEntity) return false;
        if (e.getTags().contains("spire_boss") || e.getTags().contains("quarantine_boss")) return false;
        if (e instanceof LivingEntity living) {
            // high-HP entities don't count toward the minion flood
            if (living.getMaxHealth() >= 100.0F) return false;
        }
        ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(e.getType());
        return rl != null && WATCHED_NAMESPACES.contains(rl.getNamespace());
    }
}
