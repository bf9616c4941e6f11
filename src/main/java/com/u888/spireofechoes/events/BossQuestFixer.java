package com.u888.spireofechoes.events;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class BossQuestFixer {
    // Map of [Entity ID -> FTB Quest ID]
    private static final Map<ResourceLocation, String> BOSS_QUEST_MAP = Map.ofEntries(
        Map.entry(new ResourceLocation("block_factorys_bosses", "kraken"), "1000000000000003"),
        Map.entry(new ResourceLocation("block_factorys_bosses", "sandworm"), "1000000000000004"),
        Map.entry(new ResourceLocation("block_factorys_bosses", "infernal_dragon"), "1000000000000005"),
        Map.entry(new ResourceLocation("block_factorys_bosses", "underworld_knight"), "1000000000000006"),
        Map.entry(new ResourceLocation("block_factorys_bosses", "yeti"), "1000000000000007"),
        Map.entry(new ResourceLocation("epic_mobs", "frost_knight"), "1000000000000011"),
        Map.entry(new ResourceLocation("epic_mobs", "infernal_fight"), "1000000000000012"),
        Map.entry(new ResourceLocation("epic_mobs", "phoenix_fight"), "1000000000000013"),
        Map.entry(new ResourceLocation("epic_mobs", "bronzer"), "1000000000000014"),
        Map.entry(new ResourceLocation("fdbosses", "geburah"), "1000000000000001"),
        Map.entry(new ResourceLocation("fdbosses", "malkuth"), "1000000000000002"),
        Map.entry(new ResourceLocation("fdbosses", "chesed"), "1000000000000015")
    );

    // Bosses that are force-killed once they take lethal damage
    private static final Set<ResourceLocation> FORCE_KILL_BOSSES = Set.of(
        new ResourceLocation("fdbosses", "geburah"),
        new ResourceLocation("fdbosses", "malkuth"),
        new ResourceLocation("fdbosses", "chesed")
    );

    /**
     * LOWEST priority so the check uses the final damage after the other handlers have changed it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBossFatalDamage(LivingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || event.isCanceled()) return;
        // "Let FTB handle everything else naturally"
        // "Only step in if the damage is lethal (exceeds the remaining HP)"
        if (event.getAmount() < entity.m_21223_()) return;

        // This flag is saved on the entity, so a boss that takes lethal damage more than once
        // still gives its quest only once.
        if (entity.getPersistentData().m_128471_("SpireQuestRewarded")) return;
        
        // Identify the boss
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId == null) return;

        String questId = BOSS_QUEST_MAP.get(entityId);
        boolean mustForceKill = FORCE_KILL_BOSSES.contains(entityId);

        // "If it's NOT in our restricted maps, we ignore it so FTB handles it entirely"
        if (questId == null && !mustForceKill) return;

        // Avoid double quest completion
        entity.getPersistentData().m_128379_("SpireQuestRewarded", true);

        if (questId != null) {
            // Scan a 64-block radius around the boss's position
            AABB searchArea = new AABB(entity.m_20183_()).m_82400_(64.0D);
            // Check if there ANY players within 64 blocks to give the stat
            List<ServerPlayer> nearbyPlayers = entity.m_9236_().m_45976_(ServerPlayer.class, searchArea);
            if (!nearbyPlayers.isEmpty()) {
                MinecraftServer server = entity.m_20194_();
                if (server != null) {
                    // Command targets players within 64 blocks
                    String command = "ftbquests change_progress @a[distance=..64] complete " + questId;
                    // Elevate permission to level 4 so the console is allowed to force-grant quests
                    server.m_129892_().m_230957_(server.m_129893_().m_81325_(4).m_81324_().m_81348_(entity.m_20182_()).m_81327_((ServerLevel) entity.m_9236_()), command);
                }
                
                // Trigger Vanilla Stats for all nearby players
                for (ServerPlayer p : nearbyPlayers) {
                    p.m_36246_(Stats.f_12986_.m_12902_(entity.m_6095_()));
                }
            }
        }

        // Only finish them off if forced AND they aren't dead yet.
        if (mustForceKill && entity.m_6084_()) {
            // Health is set to zero before die is called so the entity is actually dead; die runs
            // with the original damage source so the kill credit is kept.
            entity.m_21153_(0.0F);
            entity.m_6667_(event.getSource());
        }
    }
}
