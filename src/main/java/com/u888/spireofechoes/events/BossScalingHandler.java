/*
 * Scales a boss when it joins a server level and its entity type id has a BossStatConfig entry. A
 * multiplier is built from the number of players near it and the Sediment difficulty, then applied
 * to its base max health, attack damage and armor. Its health is refilled and it gets a tag so it
 * is scaled only once, and nearby players are warned if the multiplier rose.
 */
package com.u888.spireofechoes.events;

import com.u888.spireofechoes.config.BossStatConfig;
import com.u888.spireofechoes.util.SedimentDifficultyUtil;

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
        if (!(event.getEntity() instanceof LivingEntity entity)) return;

        // Prevent double-scaling
        if (entity.m_19880_().contains("spire_scaled")) return;

        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        BossStatConfig stats = BossStatConfig.BOSS_STATS.get(entityId);

        if (stats != null) {
            AABB area = entity.m_20191_().m_82400_(30.0D);
            List<Player> players = event.getLevel().m_45976_(Player.class, area);
            // Counts at least one player so the multiplier never drops below the Sediment factor;
            // e.g. 3 players within 30 blocks give 1 + 2 * 0.5 = 2.0, and none gives 1.0.
            int playerCount = Math.max(1, players.size());
            double multiplier = 1.0D + ((playerCount - 1) * 0.5D); // +50% per extra player

            // Apply Sediment difficulty multiplier
            double sedimentMult = 1.0D;
            if (event.getLevel() instanceof ServerLevel serverLevel) {
                sedimentMult = SedimentDifficultyUtil.getMultiplier(serverLevel.m_7654_());
            }
            // The difficulty factor multiplies the player-count result, e.g. 2.0 with a factor of
            // 1.5 becomes 3.0.
            multiplier *= sedimentMult;

            // Rounded to one decimal only for the message, e.g. 2.25 shows as 2.3; the stats use
            // the exact value.
            String multiplierLabel = String.valueOf(Math.round(multiplier * 10.0D) / 10.0D);
            // Apply Scaling
            applyStat(entity, Attributes.f_22276_, stats.maxHealth * multiplier);
            applyStat(entity, Attributes.f_22281_, stats.attackDamage * multiplier);
            applyStat(entity, Attributes.f_22284_, stats.armor * multiplier);
            // Raising max health leaves current health where it was, so it is set to the new
            // maximum.
            entity.m_21153_(entity.m_21233_());
            
            // The tag checked above stops a second multiplication when this entity joins a level
            // again.
            entity.m_20049_("spire_scaled");

            // Notify players
            if (playerCount > 1 || sedimentMult != 1.0D) {
                for (Player p : players) {
                    p.m_213846_(Component.m_237110_("spireofechoes.message.boss_scaling_warning",playerCount, multiplierLabel)
                        .m_130940_(ChatFormatting.RED));
                }
            }
        }
    }

    private static void applyStat(LivingEntity entity, Attribute attribute, double value) {
        AttributeInstance inst = entity.m_21051_(attribute);
        if (inst != null) {
            // Replaces the base value rather than adding a modifier, so the config numbers act as
            // absolute bases before scaling.
            inst.m_22100_(value);
        }
    }
}
