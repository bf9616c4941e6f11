/*
 * Scales a boss's max health, attack damage and armor when it joins a level, if its entity type id
 * has an entry in BossStatConfig.BOSS_STATS. The multiplier combines how many players stand within
 * 30 blocks of the boss with the difficulty factor from SedimentDifficultyUtil. The result
 * overwrites the attribute base values taken from the config, then the boss is healed to its new
 * maximum and tagged so that a later join event skips it. Nearby players get a red chat warning
 * when more than one player or a non-default difficulty changed the multiplier.
 */
package com.u888.spireofechoes.util;

import com.u888.spireofechoes.config.BossStatConfig;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class BossScalingHandler {

    @SubscribeEvent
    public static void onBossSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof LivingEntity boss)) return;

        // Prevent double multiplication
        if (boss.m_19880_().contains("spire_scaled")) return;

        String bossId = ForgeRegistries.ENTITY_TYPES.getKey(boss.m_6095_()).toString();
        BossStatConfig config = BossStatConfig.BOSS_STATS.get(bossId);
        if (config == null) return;

        // Player Scanner — detect nearby players
        AABB detectionArea = boss.m_20191_().m_82400_(30.0D);
        List<Player> nearbyPlayers = event.getLevel().m_45976_(Player.class, detectionArea);

        // An empty scan still counts as one player, which keeps squadMult at 1.0; each extra
        // player adds 0.5, so 3 players give 1 + 2 * 0.5 = 2.0.
        int count = Math.max(1, nearbyPlayers.size());
        double squadMult = 1.0 + (count - 1) * 0.5;

        // Difficulty Scanner — read server difficulty
        double diffMult = (event.getLevel() instanceof ServerLevel serverLevel)
                ? SedimentDifficultyUtil.getMultiplier(serverLevel.m_7654_()) : 1.0;

        double finalMultiplier = squadMult * diffMult;
        // Rounds to one decimal for the message: a squad factor of 2.0 times a difficulty factor
        // of 1.35 is 2.7, shown as "2.7".
        String multLabel = String.valueOf(Math.round(finalMultiplier * 10.0) / 10.0);

        // Scale base stats
        applyStat(boss, Attributes.f_22276_, config.maxHealth * finalMultiplier);
        applyStat(boss, Attributes.f_22281_, config.attackDamage * finalMultiplier);
        applyStat(boss, Attributes.f_22284_, config.armor * finalMultiplier);

        // Guarantee full HP at new ceiling
        boss.m_21153_(boss.m_21233_());

        // Mark as scaled so it won't get multiplied again
        boss.m_20049_("spire_scaled");

        // Warning — show if anything is scaling (player count or difficulty)
        if (count > 1 || diffMult != 1.0) {
            for (Player p : nearbyPlayers) {
                p.m_213846_(Component.m_237110_("spireofechoes.message.boss_scaling_warning",
                        count, multLabel).m_130940_(ChatFormatting.RED));
            }
        }
    }

    /**
     * Sets the attribute's base value from the config figure rather than from the current value,
     * so scaling never stacks on earlier scaling; an entity without the attribute is left
     * unchanged.
     */
    private static void applyStat(LivingEntity entity, Attribute attribute, double value) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }
}
