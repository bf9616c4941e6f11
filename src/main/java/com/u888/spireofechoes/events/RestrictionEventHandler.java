package com.u888.spireofechoes.events;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Spawn rules: the trials dimension allows no falling blocks and no natural spawns; every other
 * dimension rejects whole entity namespaces.
 */
@Mod.EventBusSubscriber(modid = "spireofechoes")
public class RestrictionEventHandler {

    @SubscribeEvent
    public static void onEntitySpawn(EntityJoinLevelEvent event) {
        // Sadece sunucu tarafında çalış
        if (event.getLevel().m_5776_()) return;

        Entity entity = event.getEntity();
        
        // Boyutu al
        ResourceKey<Level> dimensionKey = event.getLevel().m_46472_();
        // Only the path of the dimension id is compared, so a "trials" dimension from any
        // namespace matches.
        boolean isTrialsTowerDimension = dimensionKey.m_135782_().m_135815_().equals("trials");
        if (isTrialsTowerDimension) {
            // Sadece FallingBlockEntity kontrolü

            if (entity instanceof FallingBlockEntity) {
                // Cancelling the join removes falling blocks, so gravity blocks stay in place as
                // placed blocks.
                event.setCanceled(true);
            }
        } else {
            // kayıt anahtarı yoksa çık
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (id == null) return;
            // This is the namespace of the entity type id, so every entity from the listed mods is
            // blocked, whatever its name.
            String namespace = id.m_135827_();

            // Bu modların varlıklarını engelle
            if ("eeaabs".equals(namespace)) {
                event.setCanceled(true);
                return;
            }

            if ("torchesbecomesunlight".equals(namespace) || "nightfall_invade".equals(namespace) || "roaring".equals(namespace)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * PositionCheck and FinalizeSpawn both deny the same spawn types; a spawn from the natural
     * cycle or chunk generation is stopped at either stage.
     */
    @SubscribeEvent
    public static void onNaturalSpawnPosition(MobSpawnEvent.PositionCheck event) {
        // Sadece sunucu tarafında çalış
        if (event.getLevel().m_6018_().m_5776_()) {
            return;
        }

        // Sadece trials boyutu
        if (!event.getLevel().m_6018_().m_46472_().m_135782_().m_135815_().equals("trials")) {
            return;
        }

        // Spawn işleminin türünü kontrol et
        MobSpawnType spawnType = event.getSpawnType();

        // Eğer doğal (spawner olmadan) spawn ise iptal et
        if (spawnType == MobSpawnType.NATURAL || spawnType == MobSpawnType.CHUNK_GENERATION) {
            // DENY refuses only this position; spawner and command spawns keep the default result.
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Trials boyutunda doğal spawn edilen varlıkları iptal eder.
     */
    @SubscribeEvent
    public static void onNaturalSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Sadece sunucu tarafında çalış
        if (event.getLevel().m_6018_().m_5776_()) {
            return;
        }

        // Boyutu kontrol et
        if (event.getLevel().m_6018_().m_46472_().m_135782_().m_135815_().equals("trials")) {
            // Spawn işleminin türünü kontrol et
            MobSpawnType spawnType = event.getSpawnType();

            // Eğer doğal (spawner olmadan) spawn ise iptal et
            if (spawnType == MobSpawnType.NATURAL || spawnType == MobSpawnType.CHUNK_GENERATION) {
                event.setSpawnCancelled(true);
            }
        }
    }

}
