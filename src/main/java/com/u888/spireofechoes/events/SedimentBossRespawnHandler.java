package com.u888.spireofechoes.events;

import com.u888.spireofechoes.config.BossStatConfig;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class SedimentBossRespawnHandler {

    private static final String SEDIMENT_DIMENSION_PATH = "sediment";
    /**
     * Arena centres are added and never removed, so a broken block stays refused around any centre
     * recorded since startup.
     */
    private static final Set<BlockPos> PROTECTED_ARENAS = ConcurrentHashMap.newKeySet();
    /**
     * The single scheduler thread only waits; the actual respawn is passed to the server thread
     * with execute. It is a daemon thread, so it does not keep the process alive once the server
     * stops.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    private static final String RESPAWN_QUEUED_TAG = "spire_respawn_queued";
    /**
     * Henuz canlandirilmayi bekleyen respawnlar icin tekillestirme anahtarlari
     * ("dimensionId|bossId|konumLong"). Zamanlanmis yeniden canlandirma
     * calistiginda (basarili veya basarisiz) temizlenir.
     */
    private static final Set<String> PENDING_RESPAWNS = ConcurrentHashMap.newKeySet();

    private static String pendingKey(ServerLevel level, String bossId, BlockPos pos) {
        // pos is packed to a long, e.g. "spireofechoes:sediment|epic_mobs:bronzer|<long>", so the
        // same boss at the same centre maps to one key.
        return level.m_46472_().m_135782_() + "|" + bossId + "|" + pos.m_121878_();
    }

    // Bu ID'li bosslar asla otomatik yeniden canlanmasin
    private static final Set<String> AUTO_RESPAWN_BLACKLIST = Set.of(
            // simdilik bos
    );

    /**
     * LOWEST priority lets other handlers cancel the death first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBossDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;

        if (!entity.m_9236_().m_46472_().m_135782_().m_135815_().equals(SEDIMENT_DIMENSION_PATH)) {
            return;
        }

        // Only types with a config entry respawn; the blacklist can still exclude ids that are in
        // the config.
        String bossId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();

        // Sadece config'de kayitli ve kara listede olmayan bosslar
        if (!BossStatConfig.BOSS_STATS.containsKey(bossId) || AUTO_RESPAWN_BLACKLIST.contains(bossId)) return;

        // Arenanın merkezini belirle (orijinal spawn pozisyonu varsa)
        BlockPos arenaCenter;
        if (entity.getPersistentData().m_128441_("OriginalSpawnPos")) {
            // A boss respawned here carries its stamped centre, so later deaths respawn at the
            // same centre even after it moves.
            arenaCenter = BlockPos.m_122022_(entity.getPersistentData().m_128454_("OriginalSpawnPos"));
        } else {
            arenaCenter = entity.m_20183_();
        }

        // Arenayi korumaya al
        PROTECTED_ARENAS.add(arenaCenter);

        // Ayni varlik icin cift yeniden canlanmayi onle
        if (entity.getPersistentData().m_128471_(RESPAWN_QUEUED_TAG)) return;
        // The tag is on the dying entity, so a second death event for the same entity does not
        // schedule again.
        entity.getPersistentData().m_128379_(RESPAWN_QUEUED_TAG, true);

        ServerLevel level = (ServerLevel) entity.m_9236_();
        // Ayni boyut, boss ve konum icin zaten bekleyen bir yeniden canlandirma varsa tekrar planlama
        String respawnKey = pendingKey(level, bossId, arenaCenter);
        // add returns false when the key exists, so only one respawn per dimension, boss and
        // centre is pending at a time.
        if (!PENDING_RESPAWNS.add(respawnKey)) return;

        // 60 saniye sonra sunucu thread'inde yeniden canlandir
        MinecraftServer server = entity.m_20194_();
        if (server == null) {
            PENDING_RESPAWNS.remove(respawnKey);
            return;
        }

        SCHEDULER.schedule(() -> {
            server.execute(() -> {
                try {
                    respawnBoss(level, bossId, arenaCenter);
                } finally {
                    // The key is removed even if respawnBoss throws, so this arena can be
                    // scheduled again.
                    PENDING_RESPAWNS.remove(respawnKey);
                }
            });
        }, 60, TimeUnit.SECONDS);
    }

    private static void respawnBoss(ServerLevel level, String bossId, BlockPos arenaCenter) {
        ResourceLocation id = ResourceLocation.m_135820_(bossId);
        if (id == null) return;

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) return;

        // Arenada hala bu tipten bir boss yasiyorsa asla ikinci canlandirma (40 blok)
        AABB box = new AABB(arenaCenter).m_82400_(40.0);
        // A living entity of the same type within 40 blocks of the centre stops the respawn.
        var existing = level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && e.m_6095_() == type);
        if (!existing.isEmpty()) return;

        Entity spawned = type.m_20615_(level);
        if (spawned instanceof LivingEntity boss) {
            boss.m_6034_(arenaCenter.m_123341_() + 0.5, arenaCenter.m_123342_(), arenaCenter.m_123343_() + 0.5);
            // Yeniden canlandirdiklarimizin arenasini ayirt edebilmemiz icin merkez damgasini ekle
            boss.getPersistentData().m_128356_("OriginalSpawnPos", arenaCenter.m_121878_());
            level.m_7967_(boss);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Creative players and operators at permission level 2 or higher may always break blocks.
        if (player.m_7500_() || player.m_20310_(2)) return;
        if (!event.getPlayer().m_9236_().m_46472_().m_135782_().m_135815_().equals(SEDIMENT_DIMENSION_PATH)) return;

        BlockPos breakPos = event.getPos();

        // Aktif boss arenalarini (merkezden 30 blok icindeki) kontrol et
        for (Entity e : ((ServerLevel) event.getPlayer().m_9236_()).m_142646_().m_142273_()) {
            if (e instanceof LivingEntity living) {
                String id = ForgeRegistries.ENTITY_TYPES.getKey(living.m_6095_()).toString();
                if (BossStatConfig.BOSS_STATS.containsKey(id)) {
                    // Yalnizca orijinal spawn konumu kayitli bosslarin arenasi korunur
                    BlockPos arenaCenter = living.getPersistentData().m_128441_("OriginalSpawnPos")
                            ? BlockPos.m_122022_(living.getPersistentData().m_128454_("OriginalSpawnPos"))
                            : null;
                    if (arenaCenter == null) continue;

                    PROTECTED_ARENAS.add(arenaCenter);

                    // The distance check is strict, so a block exactly 30 blocks from the centre
                    // can still be broken.
                    if (breakPos.m_123314_(arenaCenter, 30.0)) {
                        cancelBreak(event);
                        return;
                    }
                }
            }
        }

        // Kayitli arenalari kontrol et
        for (BlockPos arena : PROTECTED_ARENAS) {
            if (breakPos.m_123314_(arena, 30.0)) {
                cancelBreak(event);
                return;
            }
        }
    }

    private static void cancelBreak(BlockEvent.BreakEvent event) {
        event.setCanceled(true);
        event.getPlayer().m_5661_(Component.m_237115_("spireofechoes.message.cannot_break_arena"), true);
    }
}
