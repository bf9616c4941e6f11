/*
 * Enforces the rules of a tower-challenge dimension and a separate raid, all through static Forge
 * event listeners that share state held in static fields. Per-tick listeners drive the tower
 * sessions held by TowerSessionManager: each session is ticked once per server tick, boss health
 * stays locked, and players who stray from the rules are sent back or removed. Damage, death,
 * heal, drop, block and respawn events apply the dimension's combat and reward rules. A
 * boss-animation tick stores each boss's current animation name in lastAnimationMap, and the two
 * attack listeners read that name to decide whether a hit is heavy or ultimate and then deal it
 * again with a harsher source, using processingHeavyHit so the new hit is not caught a second
 * time. Raid membership, the victory countdown and respawn flags pass between listeners through
 * WraithonSessionManager fields and player persistent data.
 */
package com.u888.spireofechoes.events;

import com.p1nero.dialog_lib.api.entity.custom.IEntityNpc;
import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;
import com.u888.spireofechoes.manager.TowerDifficulty;
import com.u888.spireofechoes.manager.TowerSession;
import com.u888.spireofechoes.manager.TowerSessionManager;
import com.u888.spireofechoes.manager.WraithonSessionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingUseTotemEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent;
import net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent;
import net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod.EventBusSubscriber;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

@EventBusSubscriber(modid = "spireofechoes")
public class TowerEventHandler {
    public static final ResourceKey<DamageType> TOWER_HEAVY_KEY = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("spireofechoes", "tower_heavy"));
    /**
     * Dimensions are matched on the path part of their id alone, with no namespace check, wherever
     * these constants are compared.
     */
    private static final String SPIRE_DIMENSION_PATH = "trials";
    private static final String SEDIMENT_DIMENSION_PATH = "sediment";
    /**
     * Ticks left before the raid victory teleport. -1 means idle. onLivingDeath sets it to 100 and
     * onServerTick counts it down at the end of each server tick, so the teleport fires 100 server
     * ticks after the quarantine boss dies.
     */
    private static int wraithonVictoryTimer = -1;

    /**
     * Filled lazily by getFlagsAccessor; stays null while the reflective lookup fails, and
     * forceSetGlow then does nothing.
     */
    private static EntityDataAccessor<Byte> ENTITY_FLAGS_ACCESSOR = null;
    /**
     * Last resolved animation name per boss UUID. onBossAnimationTick writes it and both attack
     * listeners read it; a boss with no entry reads as the empty string, which contains none of
     * the list entries.
     */
    private static final Map<UUID, String> lastAnimationMap = new HashMap<>();
    /**
     * Epic Fight damage tags. In epicFightPhaseTier a phase carrying bypass_dodge ranks tier 2 and
     * one carrying guard_puncture ranks tier 1, and onHeavyAttack adds the same tags to the hits
     * it deals again.
     */
    private static final TagKey<DamageType> EF_GUARD_PUNCTURE = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("epicfight", "guard_puncture"));
    private static final TagKey<DamageType> EF_BYPASS_DODGE = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("epicfight", "bypass_dodge"));
    /**
     * UUIDs of players who are receiving a hit dealt again. Both LivingAttackEvent listeners
     * return early for these players, so the hurt call they make is not intercepted again. Each
     * UUID is removed in a finally block once that call ends.
     */
    private static final Set<UUID> processingHeavyHit = Collections.synchronizedSet(new HashSet<>());
    /**
     * Players whose main-hand weapon disableWeapon has flagged; restoreWeapon removes them again.
     */
    private static final Set<UUID> disabledWeaponPlayers = Collections.synchronizedSet(new HashSet<>());

    /**
     * Each entry is matched with contains against the animation name, so it also matches longer
     * names that embed it: any name containing FINAL_SLASH anywhere counts as ultimate.
     */
    private static final List<String> ULTIMATE_ATTACKS = Arrays.asList(
        "SAKURA_DANCE", "NF_TACHI_BLOODLUST", "DRAGON_FLASH",
        "UNLEASH_ENERGY_ANIMATION", "SHORYUKEN_ANIMATION", "SMASH_GROUND_ANIMATION3",
        "EXECUTE", "FINAL_SLASH"
    );

    /**
     * Matched the same substring way. Every ultimate also counts as heavy through isUltAnim, so
     * ultimate names are not repeated here. Upper-case constant names and lower-case ids both
     * appear because resolveAnimName draws names from several different kinds of source.
     */
    private static final List<String> HEAVY_ATTACKS = Arrays.asList(
        "ATTRACT_ANIMATION", "TRACKING_SHURIKEN_ANIMATION",
        "POUNCE_PRE_ANIMATION",
        "SMASH_GROUND_ANIMATION1", "SMASH_GROUND_ANIMATION2",
        "LEAP_ANIMATION", "LEAP_LANDING_ANIMATION",
        "JUMP_SMASH_ANIMATION", "JUMP_SMASH_START_ANIMATION",
        "GROUND_POUND_ANIMATION",
        "P3_ATTACK2", "P2_SKILL2",
        "P3_ATTACK3_BEGIN", "P3_ATTACK3_ING",
        "P3_SKILL1_BEGIN", "P3_SKILL1_ING", "P3_SKILL3",
        "P4_SKILL_4_BEGIN", "P4_SKILL_4_END",
        "REBORN", "P2_SKILL2_HIT", "P2_SKILL2_BACK",
        "PROPEL_1", "PROPEL_2", "PROPEL_3", "HUNT",
        "PIERCE_1", "PIERCE_2", "THROW", "PEAVETOACT",
        "REMOTE_2", "DEMON", "REMOTE_4",
        "LULLABYE_2", "REMOTE_12",
        "ICE_JUMP", "ICE_WIND", "ICE_BOMB",
        "REMOTE_1_FLY", "SKILL_2_FLY", "SKILL_4", "SKILL_3",
        "AGONY_AUTO_4", "SHADOW_RUSH", "GUARD_BREAKER", "DUAL_SLASH_SKILL",
        "animation.roaring_knight.swing", "animation.roaring_knight.swing2",
        "animation.roaring_knight.slash", "animation.roaring_knight.slash_prepare",
        "animation.roaring_knight.point", "animation.roaring_knight.ultra_slash_prepare",
        "animation.roaring_knight.finale",

        "heavy_attack", "revenge_attack", "jump_attack_3", "earthquake_attack",
        "earthquake_slam", "dive_attack", "strong_slam", "heavy_attack_left",
                             "heavy_attack_right", "fire_breathing_attack", "wall_fire_breathing_attack",
                             "flight_dash", "leap_smash", "ground_smash", "ice_barrage",
                             "glacial_shove", "bell_attack", "jump_crush", "giant_swords_attack",
                             "pull_and_punch", "summon_earthquake"
    );

    /**
     * Tests the boss's class name for a package prefix. Only these bosses get the Epic Fight
     * phase-tier fallback in isUltAnim and isHeavyAnim.
     */
    private static boolean isEpicMobs(LivingEntity boss) {
        return boss.getClass().getName().startsWith("net.mcreator.epicmobs");
    }

    /**
     * Reaches the boss's current animation by reflection, through patch, animator and player in
     * turn. It returns 2 as soon as any attack phase has source tags that include bypass_dodge.
     * Otherwise it returns 1 if any phase had guard_puncture, and 0 if none did. A missing patch,
     * a missing animation or any failure along the way also gives 0.
     */
    private static int epicFightPhaseTier(LivingEntity boss) {
        try {
            var patch = EpicFightCapabilities.getEntityPatch(boss, MobPatch.class);
            if (patch == null) return 0;
            // Methods are looked up by name on the runtime class; a method that does not exist
            // throws, and the outer catch turns that into 0.
            Object animator = patch.getClass().getMethod("getAnimator").invoke(patch);
            Object player = animator.getClass().getMethod("getPlayer").invoke(animator);
            Object animationRes = player.getClass().getMethod("getAnimation").invoke(player);
            if (animationRes == null) return 0;

            Object animObj = animationRes;
            if (!(animationRes instanceof AttackAnimation)) {
                try {
                    // Unwraps an animation reference through its get method. If there is no such
                    // method, animObj stays the raw object, the instanceof check below fails, and
                    // the result is 0.
                    animObj = animationRes.getClass().getMethod("get").invoke(animationRes);
                } catch (NoSuchMethodException ignored) {}
            }

            if (animObj instanceof AttackAnimation attack) {
                int tier = 0;
                // Trace: phases tagged {guard_puncture} then {bypass_dodge}. The first sets tier
                // to 1, and the second returns 2 at once without looking at later phases.
                for (AttackAnimation.Phase phase : attack.phases) {
                    var tagOpt = phase.getProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG);
                    if (tagOpt.isPresent()) {
                        if (tagOpt.get().contains(EF_BYPASS_DODGE)) return 2;
                        if (tagOpt.get().contains(EF_GUARD_PUNCTURE)) tier = 1;
                    }
                }
                return tier;
            }
        } catch (Throwable t) {}
        return 0;
    }

    /**
     * Ultimate if the name contains any ULTIMATE_ATTACKS entry, or, for epicmobs bosses only, when
     * the current phase tier is 2.
     */
    private static boolean isUltAnim(LivingEntity boss, String anim) {
        if (ULTIMATE_ATTACKS.stream().anyMatch(anim::contains)) return true;
        return isEpicMobs(boss) && epicFightPhaseTier(boss) >= 2;
    }

    /**
     * Heavy is a superset of ultimate: a list match, an ultimate, or an epicmobs boss whose phase
     * tier is at least 1. The tier can be computed twice in one call, once inside isUltAnim and
     * once here.
     */
    private static boolean isHeavyAnim(LivingEntity boss, String anim) {
        if (HEAVY_ATTACKS.stream().anyMatch(anim::contains) || isUltAnim(boss, anim)) return true;
        return isEpicMobs(boss) && epicFightPhaseTier(boss) >= 1;
    }

    @SubscribeEvent
    public static void onBossTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        // Only entities tagged spire_boss that carry a SpireLockedMaxHealth value are pinned;
        // other entities are untouched.
        if (event.getEntity().m_19880_().contains("spire_boss") && event.getEntity().getPersistentData().m_128441_("SpireLockedMaxHealth")) {
            double lockedHP = event.getEntity().getPersistentData().m_128459_("SpireLockedMaxHealth");
            // The stored double is compared as a float. When it differs, the attribute base is
            // reset to the stored value and current health above it is lowered, e.g. locked 500
            // with 620 health gives 500.
            if (event.getEntity().m_21233_() != (float) lockedHP) {
                event.getEntity().m_21051_(Attributes.f_22276_).m_22100_(lockedHP);
                if (event.getEntity().m_21223_() > lockedHP) {
                    event.getEntity().m_21153_((float) lockedHP);
                }
            }
        }
    }

    // Entity's shared flags accessor, looked up by its SRG field name
    @SuppressWarnings("unchecked")
    private static EntityDataAccessor<Byte> getFlagsAccessor() {
        // Cached after the first success. On failure the field stays null, so every later call
        // retries the reflection and logs the warning again.
        if (ENTITY_FLAGS_ACCESSOR != null) return ENTITY_FLAGS_ACCESSOR;
        try {
            Field field = Entity.class.getDeclaredField("f_19805_");
            field.setAccessible(true);
            ENTITY_FLAGS_ACCESSOR = (EntityDataAccessor<Byte>) field.get(null);
        } catch (Exception e) {
            SpireOfEchoes.LOGGER.warn("[SPIRE-DEBUG] getFlagsAccessor failed: {}", e.getMessage());
        }
        return ENTITY_FLAGS_ACCESSOR;
    }

    /**
     * Limits who each kind of boss may target. A quarantine boss may target only raid members; any
     * other non-null target is refused, while a change to no target is allowed. A spire boss may
     * target a player whose session names this mob as its active boss. A player with no session is
     * allowed only while the boss has no SpireOwnerUUID. Non-player targets are refused and
     * clearing the target passes.
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity mob = event.getEntity();

        if (mob.m_19880_().contains("quarantine_boss")) {
            if (event.getNewTarget() instanceof ServerPlayer player) {
                if (!WraithonSessionManager.raidMembers.contains(player.m_20148_())) {
                    event.setCanceled(true);
                }
            } else if (event.getNewTarget() != null) {
                event.setCanceled(true);
            }
            // Returns here, so a mob with both tags follows only the quarantine rules.
            return;
        }

        if (mob.m_19880_().contains("spire_boss")) {
            if (event.getNewTarget() instanceof ServerPlayer player) {
                TowerSession session = TowerSessionManager.getSession(player);
                if (session == null) {
                    if (!mob.getPersistentData().m_128441_("SpireOwnerUUID"))
                        return; // Boss is not bound yet, can target anyone
                    event.setCanceled(true);
                } else if (session.getActiveBoss() == mob) {
                    // Allow
                } else {
                    event.setCanceled(true); // Not this player's boss, cancel targeting
                }
            } else if (event.getNewTarget() != null) {
                event.setCanceled(true); // Cannot target non-players
            }
        }
    }
    /**
     * Runs for each server player at the end of every player tick and is the main driver of tower
     * sessions. The steps run in order. Item sealing applies in both dimensions, and everything
     * after the dimension check applies only in the spire dimension. There, players with no role
     * are returned to the hub and spectators are handled. The raid idle check runs next. Last, the
     * player's session is ticked and its countdowns, time limit, distance rule and boss aggro are
     * enforced.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            if (event.player instanceof ServerPlayer player) {
                String dimName = player.m_9236_().m_46472_().m_135782_().m_135815_();
                // Every 20 player ticks, any item whose registry id contains yamato and lacks the
                // spire_sealed_blade flag is offered to the container returned by m_36327_.
                if ((dimName.equals(SPIRE_DIMENSION_PATH) || dimName.equals(SEDIMENT_DIMENSION_PATH)) && player.f_19797_ % 20 == 0) {
                    for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                        ItemStack inStack = player.m_150109_().m_8020_(i);
                        if (!inStack.m_41619_() && ForgeRegistries.ITEMS.getKey(inStack.m_41720_()).toString().contains("yamato")) {
                            if (!inStack.m_41782_() || !inStack.m_41783_().m_128471_("spire_sealed_blade")) {
                                ItemStack copy = inStack.m_41777_();
                                ItemStack remaining = player.m_36327_().m_19173_(copy);
                                // If it all fit, the slot is emptied. Otherwise the slot keeps
                                // whatever did not fit and is flagged sealed, e.g. a single blade
                                // with no room stays with count 1 and gains the flag, which the
                                // attack and damage listeners then act on.
                                if (remaining.m_41619_()) {
                                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                                    player.m_213846_(Component.m_237115_("spireofechoes.message.yamato_teleported"));
                                } else {
                                    inStack.m_41764_(remaining.m_41613_());
                                    inStack.m_41784_().m_128379_("spire_sealed_blade", true);
                                }
                            }
                        }
                    }
                }

                // Everything below applies only in the spire dimension; the sediment dimension
                // gets only the sealing above.
                if (!player.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) return;

                boolean inSession = TowerSessionManager.getSession(player) != null;
                boolean inRaid = WraithonSessionManager.raidMembers.contains(player.m_20148_());
                boolean isSpectator = TowerSessionManager.spectators.containsKey(player.m_20148_());

                BlockPos forbiddenPos = new BlockPos(6350, 73, 5480);
                // The distance uses the player's own Y, so only X and Z count, compared squared
                // against 40000: players within 200 blocks horizontally of this fixed point are
                // exempt from the return teleport.
                boolean isInsideForbiddenZone = player.m_20275_(forbiddenPos.m_123341_(), player.m_20186_(), forbiddenPos.m_123343_()) < (200 * 200);

                // A player with no session, raid or spectator role, outside that zone and passing
                // neither exemption check, is teleported to the hub and the tick ends.
                if (!inSession && !inRaid && !isSpectator && !isInsideForbiddenZone && !player.m_7500_() && !player.m_20310_(2)) {
                    ServerLevel quarantineLevel = player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", SPIRE_DIMENSION_PATH)));
                    if (quarantineLevel != null) {
                        player.m_8999_(quarantineLevel, TowerSessionManager.HUB_X, TowerSessionManager.HUB_Y, TowerSessionManager.HUB_Z, 180.0f, 0.0f);
                        player.m_213846_(Component.m_237115_("spireofechoes.message.quarantine_return"));
                    }
                    return;
                }

                // A spectator stops spectating by moving upward faster than 0.1 or when m_6144_ is
                // true. Otherwise the spectator follows the target and is snapped one block above
                // them when more than 20 blocks away, a distance compared squared against 400. A
                // target that is missing, dead or in spectator mode also ends spectating.
                if (isSpectator) {
                    if (player.m_20184_().f_82480_ > 0.1D || player.m_6144_()) {
                        TowerSessionManager.removeSpectator(player);
                    } else {
                        UUID targetUUID = TowerSessionManager.spectators.get(player.m_20148_());
                        ServerPlayer target = player.f_8924_.m_6846_().m_11259_(targetUUID);
                        if (target != null && !target.m_21224_() && target.f_8941_.m_9290_() != GameType.SPECTATOR) {
                            if (player.m_20280_(target) > 20.0D * 20.0D) {
                                player.m_8999_(target.m_284548_(), target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), target.m_146908_(), target.m_146909_());
                            }
                        } else {
                            TowerSessionManager.removeSpectator(player);
                        }
                    }
                    return;
                }

                // Raid idle check: once no raid member has hit the boss for 30 seconds and no
                // player in this level is within 120 blocks of it, the raid is reset. It runs in
                // each raid member's tick, so several members can run it in the same server tick.
                if (inRaid && WraithonSessionManager.isRaidActive && WraithonSessionManager.activeBoss != null) {
                    if (System.currentTimeMillis() - WraithonSessionManager.lastHitTime > 30000L) {
                        boolean bossVisible = false;
                        for (ServerPlayer p : player.m_284548_().m_6907_()) {
                            if (p.m_20270_(WraithonSessionManager.activeBoss) <= 120.0f) {
                                bossVisible = true;
                                break;
                            }
                        }
                        if (!bossVisible) {
                            WraithonSessionManager.resetRaid();
                        }
                    }
                }

                TowerSession session = TowerSessionManager.getSession(player);
                if (session != null) {
                    // Several players can share one session. tickedThisTick is cleared at the
                    // start of each server tick, so the session ticks only once per server tick
                    // however many of its members tick.
                    boolean alreadyTicked = TowerSessionManager.tickedThisTick.contains(session);
                    // Captured before ticking so that a session leaving the starting state during
                    // this tick is detected. Only the player whose tick actually advanced the
                    // session calls onCountdownEnd, so it runs once.
                    boolean wasStartingBefore = session.isStarting();

                    if (!alreadyTicked) {
                        session.tick();
                        TowerSessionManager.tickedThisTick.add(session);
                    }

                    if (!alreadyTicked && wasStartingBefore && !session.isStarting()) {
                        TowerSessionManager.onCountdownEnd(session, player.m_20194_());
                    }

                    // Floor 9 is fought in darkness while the fight is running
                    if (session.getCurrentFloor() == 9 && !session.isStarting() && !session.isCleared()) {
                        // Added only when missing, so a new 100-tick instance starts each time the
                        // previous one runs out during the fight.
                        if (!player.m_21023_(MobEffects.f_216964_)) {
                            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false, false));
                        }
                    }

                    // A cleared floor shows its transition countdown; at zero the player moves on
                    // to the next floor. Either way the rest of this tick is skipped.
                    if (session.isCleared()) {
                        if (session.getClearCountdownSeconds() > 0) {
                            player.m_5661_(Component.m_237110_("spireofechoes.message.transition_time", session.getClearCountdownSeconds()), true);
                        } else {
                            TowerSessionManager.advanceFloor(player);
                        }
                        return;
                    }

                    if (session.isStarting()) {
                        player.m_5661_(Component.m_237110_("spireofechoes.message.boss_starting", session.getStartCountdownSeconds()), true);
                    } else {
                        // The time warning shows only in the last 10 seconds; reaching 0 kicks the
                        // player and ends the tick.
                        if (session.hasTimeLimit()) {
                            if (session.getRemainingSeconds() <= 0) {
                                player.m_213846_(Component.m_237115_("spireofechoes.message.time_up"));
                                TowerSessionManager.resetAndKickPlayer(player);
                                return;
                            } else if (session.getRemainingSeconds() <= 10) {
                                player.m_5661_(Component.m_237110_("spireofechoes.message.time_remaining", session.getRemainingSeconds()), true);
                            }
                        }

                        if (session.getActiveBoss() != null && session.getActiveBoss().m_6084_()) {
                            LivingEntity boss = session.getActiveBoss();

                            // Being more than 60 blocks from a living active boss, while passing
                            // neither exemption check, forfeits the run.
                            if (player.m_20270_(boss) > 60.0D && !player.m_7500_() && !player.m_20310_(2)) {
                                player.m_213846_(Component.m_237115_("spireofechoes.message.too_far"));
                                TowerSessionManager.resetAndKickPlayer(player);
                                return;
                            } else if (boss instanceof Mob mob) {
                                LivingEntity target = mob.m_5448_();
                                // The boss is pointed at this player only when it has no living,
                                // non-spectator target, so an existing valid target is kept. Among
                                // several players, the first to tick after the target is lost
                                // takes the aggro.
                                boolean shouldAggro = target == null || !target.m_6084_() || (target instanceof ServerPlayer tp && tp.f_8941_.m_9290_() == GameType.SPECTATOR);

                                if (shouldAggro) {
                                    if (player.f_8941_.m_9290_() != GameType.SPECTATOR) {
                                        mob.m_6710_(player);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Using a totem inside a tower session forfeits the run. Inside the raid it removes the player
     * from the raid, resets the raid if nobody is left, and sends the player to the hub. A player
     * in both only gets the tower branch.
     */
    @SubscribeEvent
    public static void onTotemUse(LivingUseTotemEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (TowerSessionManager.getSession(player) != null) {
                player.m_213846_(Component.m_237115_("spireofechoes.message.totem_broken_tower"));
                TowerSessionManager.resetAndKickPlayer(player);
            } else if (WraithonSessionManager.raidMembers.contains(player.m_20148_())) {
                player.m_213846_(Component.m_237115_("spireofechoes.message.totem_broken_quarantine"));
                WraithonSessionManager.raidMembers.remove(player.m_20148_());
                if (WraithonSessionManager.raidMembers.isEmpty()) {
                    WraithonSessionManager.resetRaid();
                }
                ServerLevel quarantineLevel = player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", SPIRE_DIMENSION_PATH)));
                if (quarantineLevel != null) {
                    player.m_8999_(quarantineLevel, TowerSessionManager.HUB_X, TowerSessionManager.HUB_Y, TowerSessionManager.HUB_Z, 180.0f, 0.0f);
                }
            }
        }
    }

    /**
     * Leaving the spire dimension by any route ends the player's tower session and raid
     * membership, and the raid resets when its last member leaves. Only the path of the dimension
     * being left is checked.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getFrom().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) {
                if (TowerSessionManager.getSession(player) != null) {
                    TowerSessionManager.resetAndKickPlayer(player);
                }
                if (WraithonSessionManager.raidMembers.contains(player.m_20148_())) {
                    WraithonSessionManager.raidMembers.remove(player.m_20148_());
                    if (WraithonSessionManager.raidMembers.isEmpty()) {
                        WraithonSessionManager.resetRaid();
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Clearing at START lets onPlayerTick tick each session exactly once during this server
        // tick.
        if (event.phase == TickEvent.Phase.START) {
            TowerSessionManager.clearTickedSet();
        }

        // At END the victory countdown runs. When it reaches 0, every online raid member is
        // teleported to the hub, the raid is reset and the timer returns to -1.
        if (event.phase == TickEvent.Phase.END && wraithonVictoryTimer > 0) {
            wraithonVictoryTimer--;

            if (wraithonVictoryTimer == 0) {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

                if (server != null) {
                    ServerLevel quarantineLevel = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", SPIRE_DIMENSION_PATH)));
                    // Loops over a copy of raidMembers. Members who are offline, or a missing
                    // level, are skipped without a teleport.
                    for (UUID uuid : new ArrayList<>(WraithonSessionManager.raidMembers)) {
                        ServerPlayer online = server.m_6846_().m_11259_(uuid);
                        if (online != null && quarantineLevel != null) {
                            online.m_8999_(quarantineLevel, TowerSessionManager.HUB_X, TowerSessionManager.HUB_Y, TowerSessionManager.HUB_Z, 180.0f, 0.0f);
                        }
                    }
                }

                WraithonSessionManager.resetRaid();
                wraithonVictoryTimer = -1;
            }
        }
    }

    /**
     * Runs after other listeners. The main hand is checked first and the off hand only when the
     * main hand is not sealed. If a sealed blade is found, damage is zeroed and cancelled while
     * the attacker is in any dimension of this mod's namespace. Anywhere else the flag is removed,
     * so the item works normally again.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getSource().m_7639_() instanceof Player attacker) {
            ItemStack stack = attacker.m_21205_();
            if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128471_("spire_sealed_blade")) {
                stack = attacker.m_21206_();
            }
            
            if (!stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_("spire_sealed_blade")) {
                if (attacker.m_9236_().m_46472_().m_135782_().m_135827_().equals("spireofechoes")) {
                    event.setCanceled(true);
                    event.setAmount(0.0f);
                    return;
                } else {
                    stack.m_41783_().m_128473_("spire_sealed_blade");
                }
            }
        }
    }

    /**
     * Applies the dimension's combat rules to each hurt, in this order: the sealed-blade block,
     * the boss ownership filters, scaling for one attacker type, raid hit timing, the combo
     * resets, yamato scaling with its cooldown, the gauntlet combo, and finally the boss
     * suffocation check. Each early return skips every later step, including the suffocation
     * check.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof Player attacker) {
            ItemStack stack = attacker.m_21205_();
            if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128471_("spire_sealed_blade")) {
                stack = attacker.m_21206_();
            }
            
            // The same sealed-blade rule as onLivingDamage, with an action-bar message added for
            // the attacker.
            if (!stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_("spire_sealed_blade")) {
                if (attacker.m_9236_().m_46472_().m_135782_().m_135827_().equals("spireofechoes")) {
                    event.setCanceled(true);
                    event.setAmount(0.0f);
                    attacker.m_5661_(Component.m_237115_("spireofechoes.message.ender_chest_full_sealed"), true);
                    return;
                } else {
                    stack.m_41783_().m_128473_("spire_sealed_blade");
                }
            }
        }

        LivingEntity bossEntity = event.getEntity();
        // Only raid members may damage a quarantine boss. Other players and other entity attackers
        // are refused, and damage with no attacker passes.
        if (bossEntity.m_19880_().contains("quarantine_boss")) {
            Entity attacker = event.getSource().m_7639_();
            if (attacker instanceof Player player) {
                if (!WraithonSessionManager.raidMembers.contains(player.m_20148_())) {
                    event.setCanceled(true);
                    return;
                }
            } else if (attacker != null) {
                event.setCanceled(true);
                return;
            }
        }
        else if (bossEntity.m_19880_().contains("spire_boss")) {
            Entity attacker = event.getSource().m_7639_();

            if (attacker instanceof Player player) {
                TowerSession session = TowerSessionManager.getSession(player);

                if (session == null || session.getActiveBoss() != bossEntity) {
                    event.setCanceled(true);
                    return;
                }
            } else if (attacker != null) {
                event.setCanceled(true);
                return;
            }
        }

        // Damage from this entity type scales with its missing health: 0.75 × (1 + 0.1 × steps),
        // where steps is the missing fraction times 10, truncated and capped at 5. At 85% health
        // that is 1 step, giving 0.825×. At 30% health the 7 steps are capped at 5, giving 1.125×.
        // At full health it is 0.75×.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker && ForgeRegistries.ENTITY_TYPES.getKey(attacker.m_6095_()).toString().equals("torchesbecomesunlight:red")) {
            event.setAmount(event.getAmount() * 0.75f * (1.0f + (Math.min((int)((1.0f - (attacker.m_21223_() / attacker.m_21233_())) * 10.0f), 5) * 0.1f)));
        }

        // Any player hit that reaches this point refreshes the idle timer that onPlayerTick
        // checks.
        if (event.getEntity().m_19880_().contains("quarantine_boss") && event.getSource().m_7639_() instanceof Player) {
            WraithonSessionManager.lastHitTime = System.currentTimeMillis();
        }

        if (event.getEntity() instanceof ServerPlayer player) {
            String dimPath = player.m_9236_().m_46472_().m_135782_().m_135815_();
            // Any hurt from an entity to a player in the spire dimension resets the counter that
            // onPlayerHeal uses to ration heals.
            if (dimPath.equals(SPIRE_DIMENSION_PATH) && event.getSource().m_7639_() != null) {
                player.getPersistentData().m_128405_("SpireSkillHealCounter", 0);
                player.m_5661_(Component.m_237115_("spireofechoes.message.combo_broken"), true);
            }
        }

        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getSource().m_7639_() != null && ArtifactEventHandler.hasCurio(player, ItemInit.GAUNTLET_OF_THE_SIXTH_STRIKE)) {
                ArtifactEventHandler.flashComboBroken(player);
            }
        }

        // Yamato hits in the spire dimension, judged by the main hand only. Damage drops to 10%
        // when the direct source is not the attacker, for example something it fired, and to 60%
        // for direct hits. A hit on the same target within 500 ms of the last one is cancelled.
        // The timestamp is stored on the victim, so the window is per target and shared by all
        // attackers.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            if (attacker.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) {
                ItemStack held = attacker.m_21205_();
                String itemId = ForgeRegistries.ITEMS.getKey(held.m_41720_()).toString().toLowerCase();
                if (itemId.contains("yamato")) {
                    if (event.getSource().m_7640_() != attacker) {
                        event.setAmount(event.getAmount() * 0.1f);
                    } else {
                        event.setAmount(event.getAmount() * 0.6f);
                    }
                    long lastYamatoHit = event.getEntity().getPersistentData().m_128454_("LastYamatoHit");
                    if (System.currentTimeMillis() - lastYamatoHit < 500L) {
                        event.setCanceled(true);
                        return;
                    }
                    event.getEntity().getPersistentData().m_128356_("LastYamatoHit", System.currentTimeMillis());
                }
            }
        }
        // With the gauntlet equipped, every sixth hit on another entity deals double. Hits 1 to 5
        // raise the counter to 5, and hit 6 sees 5, doubles its damage and resets the counter to
        // 0. Hits cancelled earlier never reach this count.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            if (event.getEntity() != player && ArtifactEventHandler.hasCurio(player, ItemInit.GAUNTLET_OF_THE_SIXTH_STRIKE)) {
                int c = player.getPersistentData().m_128451_("SpireContenderCombo");

                if (c >= 5) {
                    event.setAmount(event.getAmount() * 2.0f);
                    player.getPersistentData().m_128405_("SpireContenderCombo", 0);
                } else {
                    player.getPersistentData().m_128405_("SpireContenderCombo", c + 1);
                }
            }
        }

        // Reached only when no earlier step returned.
        TowerSessionManager.checkBossSuffocation(event);
    }

    /**
     * Runs at high priority. When a spire boss hits a player during a heavy animation, the
     * original attack is cancelled and the same amount is dealt again through an Epic Fight damage
     * source. That source carries guard_puncture, and bypass_dodge as well for ultimates, where a
     * guarding player also has the weapon disabled. The player's UUID stays in processingHeavyHit
     * for the new call, so neither attack listener intercepts it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHeavyAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;
        if (processingHeavyHit.contains(player.m_20148_())) return;

        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            if (!attacker.m_19880_().contains("spire_boss")) return;
            
            // Uses the name last stored by onBossAnimationTick, or the empty string when none is
            // stored.
            String anim = lastAnimationMap.getOrDefault(attacker.m_20148_(), "");
            boolean ult = isUltAnim(attacker, anim);

            if (!isHeavyAnim(attacker, anim)) return;
            
            EpicFightDamageSource dmg = new EpicFightDamageSource(event.getSource()).addRuntimeTag(EF_GUARD_PUNCTURE);
            
            if (ult) {
                dmg.addRuntimeTag(EF_BYPASS_DODGE);
                if (isEpicFightGuarding(player)) {
                    disableWeapon(player);
                }
            }

            // Cancelled before the second hit is dealt, so only the new source applies the damage.
            event.setCanceled(true);
            processingHeavyHit.add(player.m_20148_());
            try {
                player.m_6469_(dmg, event.getAmount());
            } finally {
                processingHeavyHit.remove(player.m_20148_());
            }
        }

    }

    /**
     * Handles deaths in four independent checks. A spire boss restores disabled weapons for
     * players within 50 blocks. A dying player in a session or raid is flagged for the respawn
     * listeners. A quarantine boss death rewards the raid members and starts the victory
     * countdown. A spire boss death clears its floor and grants the floor reward once.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.m_9236_().f_46443_ && entity.m_19880_().contains("spire_boss")) {
            entity.m_9236_().m_45976_(ServerPlayer.class, entity.m_20191_().m_82400_(50.0))
                .forEach(TowerEventHandler::restoreWeapon);
        }

        if (entity instanceof ServerPlayer player) {
            boolean inSession = TowerSessionManager.getSession(player) != null;

            boolean inRaid = WraithonSessionManager.raidMembers.contains(player.m_20148_());

            // SpireRespawn is carried across the death copy by onPlayerClone and read by
            // onPlayerRespawn; the session's difficulty picks which death preparation runs.
            if (inSession) {
                player.getPersistentData().m_128379_("SpireRespawn", true);
                TowerSession session = TowerSessionManager.getSession(player);
                if (session != null) {
                    TowerDifficulty difficulty = session.getDifficulty();
                    switch (difficulty) {
                        case EASY: TowerSessionManager.prepareEasyModeDeath(player, session); break;
                        case NORMAL: TowerSessionManager.prepareNormalModeDeath(player, session); break;
                        case HARD: case HELL: TowerSessionManager.prepareHardHellModeDeath(player, session); break;
                    }
                }
            }
            // A raid death removes the player from the raid at once and resets the raid when
            // nobody is left.
            if (inRaid) {
                player.getPersistentData().m_128379_("WraithonRespawn", true);
                player.m_213846_(Component.m_237115_("spireofechoes.message.quarantine_defeated"));
                WraithonSessionManager.raidMembers.remove(player.m_20148_());
                if (WraithonSessionManager.raidMembers.isEmpty()) WraithonSessionManager.resetRaid();
            }
        }

        if (entity.m_19880_().contains("quarantine_boss")) {
            // Starts the 100-tick countdown that onServerTick finishes.
            wraithonVictoryTimer = 100;

            for (UUID raidMemberUUID : WraithonSessionManager.raidMembers) {
                // Members not found in the boss's level are skipped and get no reward.
                ServerPlayer raidMember = (ServerPlayer) entity.m_9236_().m_46003_(raidMemberUUID);
                if (raidMember != null) {
                    // Only the first matching key that carries a tag has its Sealed value set to
                    // 0.
                    for (ItemStack stack : raidMember.m_150109_().f_35974_) {
                        if (stack.m_41720_() == ItemInit.UNKNOWN_KEY.get() && stack.m_41782_()) {
                            stack.m_41783_().m_128405_("Sealed", 0);
                            break;
                        }
                    }

                    TowerSessionManager.awardAdvancement(raidMember, "wraithon_defeat", "kill_wraithon");
                    raidMember.getPersistentData().m_128379_("HasDefeatedWraithon", true);
                    raidMember.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_defeated").m_130940_(ChatFormatting.GOLD));
                }
            }
        }

        // The reward goes to the killing player, or failing that to the bound owner. If the chosen
        // player has no session, the owner's session is used instead, so a kill by a helper
        // credits the owner's run. A killer whose session has a different active boss earns
        // nothing.
        if (entity.m_19880_().contains("spire_boss")) {
            ServerPlayer targetPlayer = null;

            // Try to find player who killed it
            if (event.getSource().m_7639_() instanceof ServerPlayer p) {
                targetPlayer = p;
            } 
            // Fallback to bound owner
            else if (entity.getPersistentData().m_128441_("SpireOwnerUUID")) {
                UUID ownerId = entity.getPersistentData().m_128342_("SpireOwnerUUID");
                targetPlayer = (ServerPlayer) entity.m_9236_().m_46003_(ownerId);
            }

            if (targetPlayer != null) {
                TowerSession session = TowerSessionManager.getSession(targetPlayer);
                if (session == null && entity.getPersistentData().m_128441_("SpireOwnerUUID")) {
                    UUID ownerId = entity.getPersistentData().m_128342_("SpireOwnerUUID");
                    ServerPlayer owner = (ServerPlayer) entity.m_9236_().m_46003_(ownerId);
                    if (owner != null) {
                        session = TowerSessionManager.getSession(owner);
                        targetPlayer = owner;
                    }
                }

                // The isCleared and isRewardGranted checks keep a second death event from awarding
                // the floor twice.
                if (session != null && entity == session.getActiveBoss() && !session.isCleared()) {
                    session.setCleared();

                    if (!session.isRewardGranted()) {
                        session.setRewardGranted();

                        String difficultyName = session.getDifficulty().name().toLowerCase();
                        TowerSessionManager.awardAdvancement(targetPlayer, difficultyName + "/floor" + session.getCurrentFloor(), "kill_boss");

                        ItemStack coinStack = new ItemStack(ItemInit.GOLD_COIN.get(), 10);
                        // If adding to the inventory reports failure, the ten coins are dropped as
                        // an item instead.
                        if (!targetPlayer.m_150109_().m_36054_(coinStack)) {
                            targetPlayer.m_36176_(coinStack, false);
                        }

                        targetPlayer.m_213846_(Component.m_237115_("spireofechoes.message.boss_defeated"));
                    }
                }
            }
        }
    }

    /**
     * Works only in the spire dimension and skips NPCs and quarantine bosses. A mob from the
     * listed namespaces with max health of at least 200 becomes the active boss of the first
     * session whose player is within 100 blocks, and is tagged spire_boss. Weaker mobs from those
     * namespaces join untouched, and hostile mobs from the minecraft namespace are not allowed to
     * join.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;

        if (!event.getLevel().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) return;

        if (event.getEntity() instanceof Mob mob) {

            if (mob instanceof IEntityNpc) return;

            if (mob.m_19880_().contains("quarantine_boss")) return;

            String ns = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()).m_135827_();
            if (ns != null && (ns.equals("eeeabsmobs") || ns.equals("torchesbecomesunlight") || ns.equals("roaring") || ns.equals("nightfall_invade") || ns.equals("efnbossesvjakr") || ns.equals("spireofechoes"))) {
                if (mob.m_21233_() >= 200.0f) {
                    for (TowerSession session : TowerSessionManager.activeSessions.values()) {
                        Player p = session.getPlayer(mob.m_20194_());
                        if (p != null && mob.m_20270_(p) < 100.0f) {
                            // A cleared session reopens when a different boss arrives, so a
                            // floor's next boss is fought. The same mob joining again leaves the
                            // cleared state as it is.
                            if (session.isCleared() && session.getActiveBoss() != mob) {
                                session.unsetCleared();
                            }
                            // Only the first matching session in activeSessions iteration order
                            // gets the boss.
                            session.setActiveBoss(mob);
                            mob.m_20049_("spire_boss"); // Add boss tag
                            break;
                        }
                    }
                }
                return;
            }

            if (ns != null && ns.equals("minecraft") && mob instanceof Enemy) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Non-player deaths in the spire dimension drop no items.
        if (event.getEntity().m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH) && !(event.getEntity() instanceof Player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        // Non-player deaths in the spire dimension drop no experience.
        if (event.getEntity().m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH) && !(event.getEntity() instanceof Player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only for copies made on death. The respawn flags set in onLivingDeath reach
        // onPlayerRespawn through these copies, along with the floor, difficulty and dialogue
        // keys.
        if (event.isWasDeath()) {
            Player oldPlayer = event.getOriginal();
            Player newPlayer = event.getEntity();

            copyNbt(oldPlayer, newPlayer, "hasTalkedToYura");
            copyNbt(oldPlayer, newPlayer, "hasSpokenToSilas");
            copyNbtInt(oldPlayer, newPlayer, "SpireOfEchoes_EniaState");
            copyNbt(oldPlayer, newPlayer, "SpireRespawn");
            copyNbt(oldPlayer, newPlayer, "WraithonRespawn");
            copyNbtInt(oldPlayer, newPlayer, "SpireTargetFloor");
            copyNbt(oldPlayer, newPlayer, "SpireDifficulty");
            copyNbtInt(oldPlayer, newPlayer, "SpireEasyLastFloor");
        }
    }

    /**
     * Copies the raw tag, so any stored type carries over; an absent key stays absent.
     */
    private static void copyNbt(Player oldP, Player newP, String key) {
        if (oldP.getPersistentData().m_128441_(key)) {
            newP.getPersistentData().m_128365_(key, oldP.getPersistentData().m_128423_(key));
        }
    }

    /**
     * Copies as an int; an absent key is left absent rather than written as 0.
     */
    private static void copyNbtInt(Player oldP, Player newP, String key) {
        if (oldP.getPersistentData().m_128441_(key)) {
            newP.getPersistentData().m_128405_(key, oldP.getPersistentData().m_128451_(key));
        }
    }

    /**
     * A raid death takes priority: its flag is consumed, SpireTargetFloor is cleared, and the
     * player respawns where they normally would. Otherwise a SpireRespawn flag sends the player to
     * the hub, offset by their session's slot, or to the plain hub point when the session is gone.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.m_20194_();
            if (server == null) return;

            ServerLevel spireLevel = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", SPIRE_DIMENSION_PATH)));
            if (spireLevel == null) return;

            // Both flags are switched off as they are read, so the redirect happens only once per
            // death.
            if (player.getPersistentData().m_128471_("WraithonRespawn")) {
                player.getPersistentData().m_128379_("WraithonRespawn", false);
                player.getPersistentData().m_128473_("SpireTargetFloor");
                return;
            }

            if (!player.getPersistentData().m_128471_("SpireRespawn")) return;
            player.getPersistentData().m_128379_("SpireRespawn", false);
            player.getPersistentData().m_128473_("SpireTargetFloor");

            TowerSession session = TowerSessionManager.getSession(player);
            double spawnX = TowerSessionManager.HUB_X;
            double spawnZ = TowerSessionManager.HUB_Z;

            if (session != null) {
                int slot = session.getSlotId();
                // The slot id indexes SLOT_OFFSETS directly, and the pair is added to X and Z: an
                // offset {10, -5} gives (HUB_X + 10, HUB_Z - 5).
                int[] off = TowerSessionManager.SLOT_OFFSETS[slot];
                spawnX += off[0];
                spawnZ += off[1];
            }

            player.m_8999_(spireLevel, spawnX, TowerSessionManager.HUB_Y, spawnZ, 180.0f, 0.0f);
            TowerSessionManager.notifyPlayerBackAtHub(player);
        }
    }

    /**
     * Logging out forfeits a tower run, or else leaves the raid and resets it when it empties. Any
     * spectator entry is dropped in every case.
     */
    @SubscribeEvent
    public static void onPlayerLogOut(PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (TowerSessionManager.getSession(player) != null) {
                TowerSessionManager.resetAndKickPlayer(player);
            } else if (WraithonSessionManager.raidMembers.contains(player.m_20148_())) {
                WraithonSessionManager.raidMembers.remove(player.m_20148_());
                if (WraithonSessionManager.raidMembers.isEmpty()) {
                    WraithonSessionManager.resetRaid();
                }
            }
            TowerSessionManager.spectators.remove(player.m_20148_());
        }
    }

    /**
     * In the spire and sediment dimensions, for players outside the raid, heals that come from
     * Epic Fight code are rationed so that four in a row are cancelled and the fifth goes through.
     * Other heals pass, as do heals while using an item for which m_41614_ is true. onLivingHurt
     * resets the counter when the player takes entity damage in the spire dimension.
     */
    @SubscribeEvent
    public static void onPlayerHeal(LivingHealEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            boolean isQuarantineMember = WraithonSessionManager.raidMembers.contains(player.m_20148_());
            String dim = player.m_9236_().m_46472_().m_135782_().m_135815_();
            boolean isSpireOrSediment = dim.equals(SPIRE_DIMENSION_PATH) || dim.equals(SEDIMENT_DIMENSION_PATH);

            if (isQuarantineMember || !isSpireOrSediment) return;

            if (player.m_6117_() && player.m_21211_().m_41614_()) return;

            boolean isEpicFight = false;
            // Finds Epic Fight as the origin by scanning the current stack trace for an Epic Fight
            // event-listener class or any method whose name contains tryhurt; this captures a full
            // stack trace on every heal that gets this far.
            for (StackTraceElement elem : Thread.currentThread().getStackTrace()) {
                String clazz = elem.getClassName().toLowerCase();
                String method = elem.getMethodName().toLowerCase();
                if (clazz.contains("yesman.epicfight.world.entity.eventlistener") || method.contains("tryhurt")) {
                    isEpicFight = true;
                    break;
                }
            }

            if (!isEpicFight) return;

            // Trace: heals 1 to 4 store counts 1 to 4, are cancelled and show the count. Heal 5
            // reaches 5, is allowed and resets the counter to 0.
            int counter = player.getPersistentData().m_128451_("SpireSkillHealCounter") + 1;
            if (counter >= 5) {
                player.getPersistentData().m_128405_("SpireSkillHealCounter", 0);
                player.m_5661_(Component.m_237115_("spireofechoes.message.heal_active"), true);
            } else {
                player.getPersistentData().m_128405_("SpireSkillHealCounter", counter);
                event.setCanceled(true);
                player.m_5661_(Component.m_237110_("spireofechoes.message.heal_blocked", counter), true);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Blocks breaking in the spire dimension unless the player passes either exemption check.
        if (event.getPlayer() instanceof ServerPlayer player) {
            if (!player.m_7500_() && !player.m_20310_(2) && player.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) {
                event.setCanceled(true);
                player.m_5661_(Component.m_237115_("spireofechoes.message.block_protected"), true);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Blocks placing in the spire dimension under the same exemptions, without a message.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!player.m_7500_() && !player.m_20310_(2) && player.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Also receives cancelled events, so it still acts after onHeavyAttack has cancelled the
     * original hit. Samsara bosses follow their own attack type. For other spire bosses, a
     * resolved ultimate animation cancels the hit, punishes the player's items and deals a fixed
     * 20 damage. A heavy one against a player blocking per m_21254_ punishes the items but lets
     * the hit continue.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void onHeavyAttackEnforcer(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) return;
        if (processingHeavyHit.contains(player.m_20148_())) return;

        if (event.getSource().m_7639_() instanceof LivingEntity attacker && attacker.m_19880_().contains("spire_boss")) {
            if (attacker instanceof SamsaraBossEntity samsara) {
                SamsaraBossEntity.AttackType type = samsara.getSamsaraAttackType();
                boolean isGuarding = isEpicFightGuarding(player);

                // A Samsara ultimate replaces the hit with the boss's effect and a fixed 20 damage
                // from the boss. A guarded heavy only applies the effect and keeps the original
                // hit. Any other Samsara type falls through to the name-based check.
                if (type == SamsaraBossEntity.AttackType.ULTIMATE) {
                    event.setCanceled(true);
                    samsara.applyAttackEffect(player, type);
                    processingHeavyHit.add(player.m_20148_());
                    try {
                        player.m_6469_(player.m_9236_().m_269111_().m_269104_(samsara, samsara), 20.0f);
                    } finally {
                        processingHeavyHit.remove(player.m_20148_());
                    }
                    return;
                } else if (type == SamsaraBossEntity.AttackType.HEAVY && isGuarding) {
                    samsara.applyAttackEffect(player, type);
                    return;
                }
            }

            String anim = lastAnimationMap.getOrDefault(attacker.m_20148_(), "");
            boolean isHeavy = isHeavyAnim(attacker, anim);
            boolean isUlt = isUltAnim(attacker, anim);

            if (!isHeavy && !isUlt) return;
            // Sources in the DamageTypeTags tag checked here are left as they are.
            if (event.getSource().m_269533_(DamageTypeTags.f_276146_)) {
                return;
            }

            // Uses m_21254_ directly here, while the Samsara branch above reads guarding through
            // isEpicFightGuarding.
            boolean isGuarding = player.m_21254_();

            // The fixed 20 replaces the original amount entirely, and processingHeavyHit keeps
            // this new hit from being intercepted by either attack listener.
            if (isUlt) {
                event.setCanceled(true);
                punishPlayerItems(player);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12347_, SoundSource.PLAYERS, 1.0f, 0.5f);

                processingHeavyHit.add(player.m_20148_());
                try {
                    player.m_6469_(player.m_9236_().m_269111_().m_269104_(attacker, attacker), 20.0f);
                } finally {
                    processingHeavyHit.remove(player.m_20148_());
                }
                return;
            }

            if (isHeavy && isGuarding) {
                punishPlayerItems(player);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 1.0f, 0.5f);
            }
        }
    }

    /**
     * Bosses currently shown glowing and in a warning team, remembered so the glow and team can be
     * removed when the animation ends.
     */
    private static final Set<UUID> bossesInHeavyAnim = Collections.synchronizedSet(new HashSet<>());

    /**
     * Caches per class whether its name marks a supported boss, so the string checks run once per
     * class.
     */
    private static final Map<Class<?>, Boolean> MODDED_BOSS_CLASS_CACHE =
            new ConcurrentHashMap<>();

    /**
     * Each server tick it handles entities that are not Samsara bosses, are tagged spire_boss or
     * have max health of at least 100, and belong to a supported mod's class. It resolves their
     * current animation name and stores it for the attack listeners. A heavy or ultimate animation
     * makes the boss glow and puts it in a white or red scoreboard team, which colours the glow,
     * and warns players within 30 blocks once when the animation begins. Leaving the animation
     * removes the glow and team.
     */
    @SubscribeEvent
    public static void onBossAnimationTick(LivingEvent.LivingTickEvent event) {
        LivingEntity boss = event.getEntity();
        if (boss.m_9236_().f_46443_) return;

        if (boss instanceof SamsaraBossEntity) return;
        if (!boss.m_19880_().contains("spire_boss") && boss.m_21233_() < 100.0f) return;

        boolean isModdedBoss = MODDED_BOSS_CLASS_CACHE.computeIfAbsent(boss.getClass(), c -> {
            String n = c.getName();
            return n.contains("eeeabsmobs")
                    || n.contains("torchesbecomesunlight")
                    || n.contains("roaring")
                    || n.contains("nightfall_invade")
                    || n.contains("efnbossesvjakr")
                    || n.contains("spireofechoes")
                    || n.startsWith("net.mcreator.epicmobs");
        });
        if (!isModdedBoss) return;

        try {
        String anim = resolveAnimName(boss);
        // The name is stored even when it is idle. animChanged drives the one-time warning, while
        // later ticks of the same animation only renew the glow and team.
        boolean animChanged = !anim.equals(lastAnimationMap.getOrDefault(boss.m_20148_(), ""));
        if (animChanged) lastAnimationMap.put(boss.m_20148_(), anim);

        if (anim.equals("empty") || anim.equals("undefined")) {
            // A heavy animation that ends in idle clears glow and team as the else branch does.
            if (bossesInHeavyAnim.remove(boss.m_20148_()) && boss.m_9236_() instanceof ServerLevel serverLevel) {
                forceSetGlow(boss, false, serverLevel);
                serverLevel.m_6188_().m_83495_(boss.m_6302_());
            }
            return;
        }

        // Both checks can run the reflective phase-tier lookup for epicmobs bosses, so each tick
        // can do it more than once.
        boolean ultWarn = isUltAnim(boss, anim);
        boolean heavyWarn = isHeavyAnim(boss, anim);

        if (heavyWarn) {
            bossesInHeavyAnim.add(boss.m_20148_());
            if (boss.m_9236_() instanceof ServerLevel serverLevel) {
                forceSetGlow(boss, true, serverLevel);

                Scoreboard scoreboard = serverLevel.m_6188_();
                String name = boss.m_6302_();
                String teamName;
                ChatFormatting color;

                if (ultWarn) {
                    teamName = "spire_boss_red";
                    color = ChatFormatting.RED;
                } else {
                    teamName = "spire_boss_white";
                    color = ChatFormatting.WHITE;
                }

                // Each team is created with its colour on first use and reused afterwards. A boss
                // changes team only when its current team name differs, e.g. a heavy animation
                // followed by an ultimate moves it from white to red.
                PlayerTeam team = scoreboard.m_83489_(teamName);
                if (team == null) {
                    team = scoreboard.m_83492_(teamName);
                    team.m_83351_(color);
                }

                PlayerTeam currentTeam = scoreboard.m_83500_(name);
                if (currentTeam == null || !currentTeam.m_5758_().equals(teamName)) {
                    scoreboard.m_83495_(name);
                    scoreboard.m_6546_(name, team);
                }

                // Sent only on the tick the animation name changes, as an action-bar message, to
                // players within 30 blocks.
                if (animChanged) {
                    String warnKey = ultWarn ? "spireofechoes.warn.ultimate_attack" : "spireofechoes.warn.heavy_attack";
                    for (ServerPlayer serverPlayer : serverLevel.m_45976_(ServerPlayer.class, boss.m_20191_().m_82400_(30.0))) {
                        serverPlayer.m_5661_(Component.m_237115_(warnKey), true);
                    }
                }
            }
        } else {
            if (bossesInHeavyAnim.contains(boss.m_20148_())) {
                bossesInHeavyAnim.remove(boss.m_20148_());
                if (boss.m_9236_() instanceof ServerLevel serverLevel) {
                    forceSetGlow(boss, false, serverLevel);
                    serverLevel.m_6188_().m_83495_(boss.m_6302_());
                }
            }
        }
        } catch (Exception e) {
            // A failure is logged and the rest of the tick is skipped; the stored animation name
            // may already have been updated by then.
            SpireOfEchoes.LOGGER.warn("[SPIRE-DEBUG] onBossAnimationTick exception: {}", e.getMessage());
        }
    }

    /**
     * Blocks a melee attack while a sealed blade is held in either hand in this mod's dimensions.
     * It also blocks one with a main-hand item flagged spire:disabled, and that check applies in
     * every dimension.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();

        ItemStack itemStack = player.m_21205_();
        if (itemStack.m_41619_() || !itemStack.m_41782_() || !itemStack.m_41783_().m_128471_("spire_sealed_blade")) {
            itemStack = player.m_21206_();
        }

        if (!itemStack.m_41619_() && itemStack.m_41782_() && itemStack.m_41783_().m_128471_("spire_sealed_blade")
                && player.m_9236_().m_46472_().m_135782_().m_135827_().equals("spireofechoes")) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("spireofechoes.message.ender_chest_full_sealed"), true);
            return;
        }

        ItemStack heldMainHand = player.m_21205_();
        if (!heldMainHand.m_41619_() && heldMainHand.m_41782_() && heldMainHand.m_41783_().m_128471_("spire:disabled")) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("spireofechoes.message.weapon_disabled"), true);
        }
    }

    /**
     * On login inside any of this mod's dimensions with no active session under the player's UUID,
     * spire bosses within 64 blocks are removed and the player is moved to a fixed point in the
     * tcrcore sanctum dimension. If that dimension does not exist the player stays where they are
     * but still gets the message.
     */
    @SubscribeEvent
    public static void onPlayerLoginWipe(PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.m_9236_() != null && player.m_9236_().m_46472_() != null) {
                if (player.m_9236_().m_46472_().m_135782_().m_135827_().equals("spireofechoes")) {
                    if (!TowerSessionManager.activeSessions.containsKey(player.m_20148_())) {
                        try {
                            player.m_9236_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(64.0)).forEach(entity -> {
                                if (entity.m_19880_().contains("spire_boss")) {
                                    entity.m_146870_();
                                }
                            });
                            
                            if (player.m_20194_() != null) {
                                ServerLevel sanctum = player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tcrcore", "sanctum")));
                                if (sanctum != null) {
                                    player.m_8999_(sanctum, -2.5D, 73.0D, -190.5D, 90.0f, 0.0f);
                                }
                            }
                            player.m_213846_(Component.m_237115_("message.spireofechoes.session_reset_disconnect"));
                        } catch (Exception e) {
                            SpireOfEchoes.LOGGER.error("Error during player login wipe: ", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads guarding through reflection as getEntityState().guarding(). When there is no patch or
     * any call fails, it falls back to m_21254_.
     */
    private static boolean isEpicFightGuarding(Player player) {
        try {
            var patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
            if (patch != null) {
                Object state = patch.getClass().getMethod("getEntityState").invoke(patch);
                return (Boolean) state.getClass().getMethod("guarding").invoke(state);
            }
        } catch (Exception ignored) {}
        return player.m_21254_();
    }

    /**
     * Tries a chain of sources in turn and returns the first that gives a name: Epic Fight's
     * playing animation, a public static field holding the same object as getAnimation(), the
     * first goal for which m_7620_ is true, an animationprocedure field, a getState() enum name,
     * getCurrentAttack(), and the main_controller ticker of getAnimationSystem(). Each step
     * catches its own failure and moves on. When nothing matches the result is "empty", which
     * onBossAnimationTick treats as idle.
     */
    private static String resolveAnimName(LivingEntity boss) {
        try {
            var patch = EpicFightCapabilities.getEntityPatch(boss, MobPatch.class);
            if (patch != null) {
                Object animator = patch.getClass().getMethod("getAnimator").invoke(patch);
                Object player = animator.getClass().getMethod("getPlayer").invoke(animator);
                Object animationRes = player.getClass().getMethod("getAnimation").invoke(player);
                if (animationRes != null) return animationRes.toString();
            }
        } catch (Exception ignored) {}

        try {
            Object animation = boss.getClass().getMethod("getAnimation").invoke(boss);
            if (animation != null) {
                // Finds the constant holding this same object by identity, so the field's name
                // rather than the object's toString becomes the name that is matched against the
                // lists.
                for (Field f : boss.getClass().getFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.get(null) == animation) return f.getName();
                }
            }
        } catch (Exception ignored) {}

        try {
            Field goalSelectorField = Mob.class.getDeclaredField("f_21345_");
            goalSelectorField.setAccessible(true);
            GoalSelector goalSelector = (GoalSelector) goalSelectorField.get(boss);
            if (goalSelector != null) {
                for (WrappedGoal goal : goalSelector.m_148105_()) {
                    if (goal.m_7620_()) {
                        // The goal's simple class name becomes the animation name, so list entries
                        // can also match goal classes.
                        return goal.m_26015_().getClass().getSimpleName();
                    }
                }
            }
        } catch (Exception ignored) {}

        try {
            Field animProcedureField = boss.getClass().getField("animationprocedure");
            Object animProcedureObj = animProcedureField.get(boss);
            if (animProcedureObj != null) {
                String animProcedure = animProcedureObj.toString();
                // Idle values fall through to the later sources instead of being returned.
                if (!animProcedure.equals("empty") && !animProcedure.equals("undefined")) return animProcedure;
            }
        } catch (Exception ignored) {}

        try {
            Object state = boss.getClass().getMethod("getState").invoke(boss);
            if (state != null) {
                Object name = state.getClass().getMethod("name").invoke(state);
                if (name != null) return name.toString();
            }
        } catch (Exception ignored) {}

        try {
            Object attackType = boss.getClass().getMethod("getCurrentAttack").invoke(boss);
            if (attackType != null) {
                String typeName = attackType.toString();
                if (!typeName.isEmpty()) return typeName;
            }
        } catch (Exception ignored) {}

        try {
            Object animatable = boss.getClass().getMethod("getAnimationSystem").invoke(boss);
            // The last source: here each null or empty result maps straight to "empty".
            if (animatable == null) return "empty";
            Object ticker = animatable.getClass().getMethod("getTicker", String.class).invoke(animatable, "main_controller");
            if (ticker == null) return "empty";
            Object name = ticker.getClass().getMethod("getName").invoke(ticker);
            if (name == null) return "empty";
            String rawName = name.toString();
            if (rawName.isEmpty()) return "empty";
            return rawName;
        } catch (Exception ignored) {}
        
        return "empty";
    }

    /**
     * Puts a 100-tick cooldown on each non-empty held item, drains Epic Fight stamina to zero when
     * a patch exists, and applies two effects for 100 ticks at amplifier 255 with both trailing
     * flags false.
     */
    private static void punishPlayerItems(ServerPlayer player) {
        if (!player.m_21205_().m_41619_()) {
            player.m_36335_().m_41524_(player.m_21205_().m_41720_(), 100);
        }
        if (!player.m_21206_().m_41619_()) {
            player.m_36335_().m_41524_(player.m_21206_().m_41720_(), 100);
        }

        var patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch != null) {
            patch.setStamina(0.0f);
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 255, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 255, false, false));
        player.m_5661_(Component.m_237115_("spireofechoes.message.weapon_broken_stun"), true);
    }

    /**
     * Flags only the main-hand stack; onPlayerAttack reads the flag to block attacks until
     * restoreWeapon clears it.
     */
    private static void disableWeapon(Player player) {
        ItemStack weapon = player.m_21205_();
        if (weapon.m_41619_()) return;
        weapon.m_41784_().m_128379_("spire:disabled", true);
        disabledWeaponPlayers.add(player.m_20148_());
        player.m_5661_(Component.m_237115_("spireofechoes.message.weapon_disabled"), true);
    }

    /**
     * Clears the flag from every slot of the inventory, so a disabled weapon that was moved to
     * another slot is still restored. onLivingDeath calls it for players near a dying spire boss.
     */
    public static void restoreWeapon(Player player) {
        disabledWeaponPlayers.remove(player.m_20148_());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_41782_()) {
                stack.m_41783_().m_128473_("spire:disabled");
            }
        }
    }

    /**
     * Sets or clears bit 0x40 of the flags byte and writes it back. It also sends an entity-data
     * packet with that byte directly to players within 60 blocks. For example, flags 0x02 become
     * 0x42 when glowing and go back to 0x02 when cleared. It does nothing when the accessor lookup
     * failed, and other exceptions are logged.
     */
    private static void forceSetGlow(LivingEntity boss, boolean glowing, ServerLevel level) {
        try {
            EntityDataAccessor<Byte> flagsAccessor = getFlagsAccessor();
            if (flagsAccessor == null) return;
            byte flags = boss.m_20088_().m_135370_(flagsAccessor);
            if (glowing) {
                flags = (byte)(flags | 0x40);
            } else {
                flags = (byte)(flags & ~0x40);
            }
            boss.m_20088_().m_135381_(flagsAccessor, flags);
            List<SynchedEntityData.DataValue<?>> dataValues = new ArrayList<>();
            dataValues.add(SynchedEntityData.DataValue.m_252847_(flagsAccessor, flags));
            ClientboundSetEntityDataPacket packet =
                new ClientboundSetEntityDataPacket(boss.m_19879_(), dataValues);
            level.m_45976_(ServerPlayer.class, boss.m_20191_().m_82400_(60.0))
                .forEach(p -> p.f_8906_.m_9829_(packet));
        } catch (Exception e) {
            SpireOfEchoes.LOGGER.warn("[SPIRE-DEBUG] forceSetGlow failed: {}", e.getMessage());
        }
    }
}
