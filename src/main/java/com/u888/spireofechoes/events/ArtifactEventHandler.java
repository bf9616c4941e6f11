package com.u888.spireofechoes.events;

import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.item.SpireArtifactItem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class ArtifactEventHandler {

    //Combo breaker UI flash
    private static final Map<UUID, Integer> COMBO_BROKEN_FLASH = new HashMap<>();
    
    // Blood Echo Charm
    private static final Map<UUID, Float> RALLY_AMOUNT = new HashMap<>();
    private static final Map<UUID, Integer> RALLY_TIMER = new HashMap<>();
    private static final int RALLY_DURATION_TICKS = 60;
    private static final UUID STORM_MOVESPD_MOD = UUID.fromString("c8f1a2e0-5555-4abc-9def-000000000006");
    private static final UUID STORM_ATKSPD_MOD = UUID.fromString("c8f1a2e0-5555-4abc-9def-000000000007");
    // Second Wind Pendant
    private static final Map<UUID, Integer> STORM_STACKS = new HashMap<>();
    private static final Map<UUID, Integer> STORM_TIMER = new HashMap<>();
    private static final int STORM_DURATION_TICKS = 60;
    // The Artisan's Loop
    private static final Map<UUID, PendingTrueDamage> ARTISAN_PENDING = new HashMap<>();
    private static final UUID GAMBIT_DAMAGE_MOD = UUID.fromString("c8f1a2e0-2222-4abc-9def-000000000002");
    private static final UUID GAMBIT_ARMORNEG_MOD = UUID.fromString("c8f1a2e0-2222-4abc-9def-000000000003");

    private static final UUID FRENZY_ATK_MOD = UUID.fromString("b1c2d3e4-9999-8888-7777-666655554445");

    public static boolean hasCurio(LivingEntity entity, RegistryObject<Item> item) {
       // "Get the Curios inventory for this entity"
        return CuriosApi.getCuriosInventory(entity)
                        .map(inv -> {
                            // Check if the entity is currently wearing this item in any slot (Ring, Charm, etc.)
                            return inv.findFirstCurio(item.get()).isPresent();
                        })
                        // If the entity has no Curios inventory (like a Zombie), return false safely
                        .orElse(false);
    }

    public static boolean isMeleeWeapon(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // "Is this a weapon or just a block I'm holding?"
        // If it adds Attack Damage to your main hand, it's a melee weapon.
        Item item = stack.m_41720_();
        if (item instanceof SwordItem) return true;
        if (item instanceof DiggerItem) return false;
        // An item counts as melee when its main-hand attribute modifiers include attack damage; an
        // empty stack is rejected before this.
        return stack.m_41638_(EquipmentSlot.MAINHAND).containsKey(Attributes.f_22281_);
    }

    /**
     * A boss is anything carrying one of the two scoreboard tags, in the Forge bosses tag, or with
     * at least 100 max HP, so plain high-HP mobs also qualify.
     */
    public static boolean isUniversalBoss(LivingEntity entity) {
        // "Tag" check.
        if (entity.m_19880_().contains("spire_boss") || entity.m_19880_().contains("quarantine_boss")) {
            return true;
        }

        // Standard Forge boss tag
        if (entity.m_6095_().m_204039_(Tags.EntityTypes.BOSSES)) {
            return true;
        }
        
        // "Last resort" check: Is it a massive entity with a ton of HP?
        if (entity.m_21233_() >= 100.0F) {
            return true;
        }

        return false;
    }
    
    /**
     * HIGH priority so these multipliers run before the LOWEST Artisan's Loop handler reads the
     * amount it stages.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        
        // Cursed Bloodband
        // If attacker has a Cursed Bloodband on and holds a melee weapon, increase damage output by 25%
        if (event.getSource().m_7639_() instanceof Player attacker) {
            if (hasCurio(attacker, ItemInit.CURSED_BLOODBAND) && isMeleeWeapon(attacker.m_21205_())) {
                // A 25% multiplier: a 10 damage hit becomes 12.5, and later handlers in this
                // method see the raised amount.
                event.setAmount(event.getAmount() * 1.25F);
            }
        }
        
        //Blood Frenzy: remember the last boss fought and when
        if (event.getSource().m_7639_() instanceof Player attacker) {
            if (isUniversalBoss(entity)) {
                // The boss is stored by entity id and game time, which the Blood Frenzy tick
                // handler reads within a 200 tick window.
                attacker.getPersistentData().m_128405_("FrenzyBossId", entity.m_19879_());
                attacker.getPersistentData().m_128356_("FrenzyTime", attacker.m_9236_().m_46467_());
            }
        }
        if (entity instanceof Player victim) {
            if (event.getSource().m_7639_() instanceof LivingEntity attackingMob) {
                if (isUniversalBoss(attackingMob)) {
                    victim.getPersistentData().m_128405_("FrenzyBossId", attackingMob.m_19879_());
                    victim.getPersistentData().m_128356_("FrenzyTime", victim.m_9236_().m_46467_());
                }
            }
        }
        
        // Unflinching Bandana
        // If attacker has an unflinching bandana, heal 3% of the damage done
        if (event.getSource().m_7639_() instanceof Player attacker) {
            if (hasCurio(attacker, ItemInit.UNFLINCHING_BANDANA) && isMeleeWeapon(attacker.m_21205_())) {
                 // Computed from the amount after the Bloodband bonus but before the Signet cut,
                 // so 12.5 damage heals 0.375.
                 float healAmount = event.getAmount() * 0.03F;
                 if (healAmount > 0) {
                    attacker.m_5634_(healAmount);

                }
        }
        }

        // Iron Bulwark Signet
        // If the victim has an iron bulwark signet, receive 20% less damage
        if (entity instanceof Player victim) {
            if (hasCurio(victim, ItemInit.IRON_BULWARK_SIGNET)) {
                // Applied after the attacker-side bonuses, so Bloodband and Signet together give
                // 10 * 1.25 * 0.80 = 10.
                event.setAmount(event.getAmount() * 0.80F);
            }
        }

        // Blood Echo Charm 
        // "Counter-Offensive" Rally Healing
        if (entity instanceof Player victim) {
                //Does he have the charm?
            if (hasCurio(victim, ItemInit.BLOOD_ECHO_CHARM)) {
                // start the 3-second timer AND save how much the player took
                RALLY_AMOUNT.put(victim.m_20148_(), event.getAmount());
                RALLY_TIMER.put(victim.m_20148_(), RALLY_DURATION_TICKS);
            }
        }
        // Did the PLAYER just attack something? IF yes, get their UUID
        if (event.getSource().m_7639_() instanceof Player attacker) {
            if (hasCurio(attacker, ItemInit.BLOOD_ECHO_CHARM)) {
                UUID attackerId = attacker.m_20148_();
                // If rally active? apply healing
                //Get the timer for this person; null if no rally is active
                Integer timer = RALLY_TIMER.get(attackerId);
                if (timer != null && timer > 0) {
                    // Heal 50% of the damage taken within the rally window
                    float historicalDamage = RALLY_AMOUNT.getOrDefault(attackerId, 0.0f);
                    // Heals half of the last hit taken, such as 4 HP after an 8 damage hit, then
                    // both maps are cleared so one rally heals once.
                    attacker.m_5634_(historicalDamage * 0.5f);
                    //Clear the timers so this can only trigger once per rally
                    RALLY_TIMER.remove(attackerId);
                    RALLY_AMOUNT.remove(attackerId);
                }
            }
        }

        //Second Wind Pendant
        // If a player with the Second Wind Charm hits an enemy, 4% move/attack speed (Max 20%) for 3 seconds per hit
        if (event.getSource().m_7639_() instanceof Player attacker) {
            if (hasCurio(attacker, ItemInit.SECOND_WIND_PENDANT)) {
                UUID attackerId = attacker.m_20148_();
                // Increment stack. Max 5
                int currentStacks = STORM_STACKS.getOrDefault(attackerId, 0);
                // Stacks cap at 5, which the tick handler turns into at most 5 * 0.04 = 0.20
                // speed.
                currentStacks = Math.min(currentStacks + 1, 5);
                STORM_STACKS.put(attackerId, currentStacks);
                // Refresh duration
                STORM_TIMER.put(attackerId, STORM_DURATION_TICKS);
            }
        }
    }

    /**
     * The Artisan's Loop — bonus damage proc.
     *
     * On a melee hit by the wearer there is a 20% chance to stage 50% of the hit's
     * damage on the victim. The staged amount is added to the victim's next damage
     * event, provided it happens within one tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurtArtisan(LivingHurtEvent event) {
        // Only fire on actual attacker hits, not environmental or DoT sources.
        if (!(event.getSource().m_7639_() instanceof Player attacker)) return;
        // Runs only on the server, so the proc roll happens once per hit.
        if (attacker.m_9236_().f_46443_) return;

        // Never self-proc.
        LivingEntity victim = event.getEntity();
        if (victim == attacker) return;

        if (!hasCurio(attacker, ItemInit.ARTISANS_LOOP)) return;
        if (!isMeleeWeapon(attacker.m_21205_())) return;

        // Roll for the proc on every valid melee hit.
        if (victim.m_217043_().m_188501_() >= 0.20f) return;

        // Stage 50% of the damage of this hit; it is added in the following damage event.
        // Nothing to stage if the hit deals no damage.
        float bonus = event.getAmount() * 0.50f;
        if (bonus <= 0F) return;

        // Keyed by victim UUID, so a later proc on the same victim replaces an earlier pending
        // bonus instead of adding to it.
        ARTISAN_PENDING.put(victim.m_20148_(),
                new PendingTrueDamage(bonus, victim.m_9236_().m_46467_()));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamageArtisan(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // The entry is removed before the staleness check, so a stale entry is dropped and never
        // applied later.
        PendingTrueDamage pending = ARTISAN_PENDING.remove(victim.m_20148_());
        if (pending == null) return;

        // Ignore stale flags
        if (victim.m_9236_().m_46467_() - pending.tick() > 1L) return;

        // ADDITIVE DAMAGE BONUS 

        event.setAmount(event.getAmount() + pending.amount());

        // Feedback — only for player attackers
        if (event.getSource().m_7639_() instanceof ServerPlayer atk) {
        // The true-up message shows the staged amount with one decimal and a '.' separator
        // whatever the server locale.
        atk.m_5661_(Component.m_237110_(
            "spireofechoes.message.artisan_proc",
            String.format(Locale.US, "%.1f", pending.amount())), true);
        }
    }  

    /**
     * Mad King's Crown — attackers deal extra damage scaling linearly with missing
     * stamina, up to +100% at 0%.
     */
    @SubscribeEvent
    public static void onLivingHurtMadKing(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player attacker)) return;
        if (!hasCurio(attacker, ItemInit.MAD_KING_CROWN)) return;

        PlayerPatch<?> epicPlayerPatch = EpicFightCapabilities.getEntityPatch(attacker, PlayerPatch.class);
        if (epicPlayerPatch == null) return;

        float maxStamina = epicPlayerPatch.getMaxStamina();
        // Guards the division below; a zero or negative max stamina gives no bonus.
        if (maxStamina <= 0) return;

        // With 3 of 10 stamina left, missingRatio is 0.7, so damage is multiplied by 1.7.
        float missingRatio = 1.0f - (epicPlayerPatch.getStamina() / maxStamina); // 0 -> full, 1 -> empty
        // +0% to +100% bonus, linear with missing stamina
        event.setAmount(event.getAmount() * (1.0f + missingRatio));
    }

    // Grandmaster's Gambit
    // If a player wears a grandmaster's gambit and is at or below 25% HP, gain +50% damage and +50% armour pen.
    // We use a tick event to dynamically add/remove the attribute so it accurately
    // calculates under all conditions (healing, losing the ring).
    @SubscribeEvent
    public static void onPlayerTickGambit(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        
        AttributeInstance damageAttr = player.m_21051_(Attributes.f_22281_);
        Attribute armorNegationAttr = SpireArtifactItem.getEpicFightAttribute("armor_negation");
        AttributeInstance armorNegAttr = armorNegationAttr != null ? player.m_21051_(armorNegationAttr) : null;
        
        // Both modifiers are removed every tick before the checks, so taking off the ring or
        // healing above 25% drops the bonus by the next tick.
        if (damageAttr != null) damageAttr.m_22120_(GAMBIT_DAMAGE_MOD);
        if (armorNegAttr != null) armorNegAttr.m_22120_(GAMBIT_ARMORNEG_MOD);

        if (!hasCurio(player, ItemInit.GRANDMASTERS_GAMBIT)) return;
        
        // At 5 of 20 HP this is 0.25, which still counts as low health.
        float healthPercent = player.m_21223_() / player.m_21233_();
        if (healthPercent <= 0.25f) {
            if (damageAttr != null) {
                // MULTIPLY_TOTAL with 0.50 multiplies the final attack damage by 1.5 after the
                // other modifiers.
                damageAttr.m_22118_(new AttributeModifier(GAMBIT_DAMAGE_MOD, "Grandmaster's Gambit", 0.50, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            if (armorNegAttr != null) {
                armorNegAttr.m_22118_(new AttributeModifier(GAMBIT_ARMORNEG_MOD, "Grandmaster's Gambit", 0.50, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    //Blood Frenzy
    @SubscribeEvent
    public static void onPlayerTickFrenzy(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        Player player = event.player;
        if (player.m_9236_().f_46443_) return; //Runs this logic only on the server

        AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
        if (attackSpeed == null) return; //This should never be null, but it is just a safety

        double bonus = 0.0D;
        
        //"Is frenzy curio equipped?"
        if (hasCurio(player, ItemInit.BLOODSCENT_VISAGE)) {
            long threatTime = player.getPersistentData().m_128454_("FrenzyTime");
            //"Has he fought a boss in the last 10 seconds (200 ticks)?"
            if (player.m_9236_().m_46467_() - threatTime <= 200) {
                int bossId = player.getPersistentData().m_128451_("FrenzyBossId");
                // Entity ids are only valid in the current level, so a boss in another dimension
                // is not found and gives no bonus.
                Entity boss = player.m_9236_().m_6815_(bossId);

                //"Get the boss's current health"
                if (boss instanceof LivingEntity livingBoss && livingBoss.m_6084_()) {
                    //"Calculate the ratio of current HP to max HP and multiply by 0.5
                    // "(Example: At 80% health, ratio is 0.8. Multiply by 0.5 = 0.4 (40%))"
                    bonus = (livingBoss.m_21223_() / livingBoss.m_21233_()) * 0.50D;
                }
            }
        }
    
        AttributeModifier existing = attackSpeed.m_22111_(FRENZY_ATK_MOD);

        //"Is the player out of combat or the boss is dead?
        if (bonus <= 0.0D) {
            // Remove the bonus
            if (existing != null) attackSpeed.m_22120_(FRENZY_ATK_MOD);
            return;
        }

        //"The bonus hasn't changed, so abort this"
        if (existing != null && Math.abs(existing.m_22218_() - bonus) < 0.01D) return;

        if (existing != null) attackSpeed.m_22120_(FRENZY_ATK_MOD);
        // "Forcefully apply the Attack Speed bonus. "
        attackSpeed.m_22118_(new AttributeModifier(FRENZY_ATK_MOD, "Blood Frenzy", bonus, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }
    
    // Cursed Bloodband
    // Reduces healing by 50%
    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        if (hasCurio(event.getEntity(), ItemInit.CURSED_BLOODBAND)) {
            // Halves all healing, so the Bandana's own lifesteal is halved too.
            event.setAmount(event.getAmount() * 0.5F);
        }
    }

    //HP Cap & Blood Echo Charm Timer & Second Wind
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Player player = event.player;
        UUID playerId = player.m_20148_();

        // HP Cap (100% Max HP)
        if (player.m_21223_() > player.m_21233_()) {
            // Clamps health to max each tick, so extra health above max never lasts past the
            // current tick.
            player.m_21153_(player.m_21233_());
        }

        // Blood Echo Charm timer

        //done to prevent the second actionbar override
        boolean rallyActive = false;

        Integer timer = RALLY_TIMER.get(playerId);
        Float amount = RALLY_AMOUNT.get(playerId);

        // A rally holding a zero amount is left as is and never counts down or shows its message.
        if (timer != null && amount != null && amount > 0) {
            // A timer of 60 gives 59 ticks of active rally before the entry is removed.
            if (timer <= 1) {
                RALLY_TIMER.remove(playerId);
                RALLY_AMOUNT.remove(playerId);
            } else {
                RALLY_TIMER.put(playerId, timer - 1);
                // The 50% calculation for the message. To remain consistent with the actual number, calculate once here and send to language
                rallyActive = true;
                float displayAmount = amount * 0.5f;
                // Seconds are worked out from the timer before it went down, at 20 ticks per
                // second: 60 ticks shows 3.0.
                float secondsLeft = timer / 20.0f;
                // Two format arguments for the translation: heal amount and seconds left

                // Locale.US guarantees a '.' decimal separator
                String formattedHp = String.format(Locale.US, "%.1f", displayAmount);
                String formattedTime = String.format(Locale.US, "%.1f", secondsLeft);

                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.m_5661_(Component.m_237110_(
                        "spireofechoes.message.blood_echo_ui", formattedHp, formattedTime), true);
                }
            }
        }

        // Second Wind Pendant Timer
        Integer stormTimer = STORM_TIMER.get(playerId);
        if (stormTimer != null) {
            if (stormTimer <= 1) {
                STORM_TIMER.remove(playerId);
                STORM_STACKS.remove(playerId);
            } else {
                STORM_TIMER.put(playerId, stormTimer - 1);
            }
        }
        // Apply Speed Modifiers
        int stacks = STORM_STACKS.getOrDefault(playerId, 0);

        var moveSpeedAttr = player.m_21051_(Attributes.f_22279_);
        var attackSpeedAttr = player.m_21051_(Attributes.f_22283_);

        // Removed every tick and re-added below, so the bonus always matches the current stack
        // count and goes away once the stacks expire.
        if (moveSpeedAttr != null) moveSpeedAttr.m_22120_(STORM_MOVESPD_MOD);
        if (attackSpeedAttr != null) attackSpeedAttr.m_22120_(STORM_ATKSPD_MOD);

        if (stacks > 0) {
            double bonus = stacks * 0.04; // 4% per stack
            if (moveSpeedAttr != null) moveSpeedAttr.m_22118_(new AttributeModifier(STORM_MOVESPD_MOD, "Storm Move", bonus, AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (attackSpeedAttr != null) attackSpeedAttr.m_22118_(new AttributeModifier(STORM_ATKSPD_MOD, "Storm Attack", bonus, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        // Render contender combo overlay
        if (!rallyActive && player instanceof ServerPlayer serverPlayer) {
            if (hasCurio(serverPlayer, ItemInit.GAUNTLET_OF_THE_SIXTH_STRIKE)) {
                Integer flashTimer = COMBO_BROKEN_FLASH.get(playerId);
                if (flashTimer != null && flashTimer > 0) {
                    serverPlayer.m_5661_(
                            Component.m_237115_("spireofechoes.message.contender_broken"), true);
                    // The broken message is shown while the flash counter is positive, counting
                    // down from 20, which is about one second.
                    COMBO_BROKEN_FLASH.put(playerId, flashTimer - 1);
                } else {
                    int combo = serverPlayer.getPersistentData().m_128451_("SpireContenderCombo");
                    //Combo maxed
                    if (combo >= 5) {
                        serverPlayer.m_5661_(
                                Component.m_237115_("spireofechoes.message.contender_ready"), true);
                    } else {
                        serverPlayer.m_5661_(
                                Component.m_237110_("spireofechoes.message.contender_combo", combo), true);
                    }
                }
            }
        }
    }
    
    /**
     * Shows the combo broken message for 20 ticks and resets the stored combo to 0.
     */
    public static void flashComboBroken(ServerPlayer player) {
        COMBO_BROKEN_FLASH.put(player.m_20148_(), 20);
        player.getPersistentData().m_128405_("SpireContenderCombo" , 0);
    }
    


}
