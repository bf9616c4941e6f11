/*
 * Applies one-off world edits and NPC placement to the tcrcore:sanctum dimension and keeps
 * progress in a saved-data record that runPendingMigrations, getData and runDeferredNpcSteps all
 * open under one key. runPendingMigrations clears barrier blocks and a small region to air, then
 * places an alchemy desk and an affinity table. Those block edits run on every call;
 * appliedVersion, which moves from 1 to 4, mainly controls the one-time log lines.
 * runDeferredNpcSteps spawns each of three traders at most once per recorded key, then removes
 * NPCs of the same type that stand within 3 blocks of one another. Where single positions are
 * written, the holding chunk is loaded first.
 */
package com.u888.spireofechoes.util;

import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.block.decor.BlockSkinManager;
import com.u888.spireofechoes.core.init.EntityInit;
import com.u888.spireofechoes.entity.Npc2Entity;
import com.u888.spireofechoes.entity.Npc3Entity;
import com.u888.spireofechoes.entity.SpireGuideEntity;
import com.u888.spireofechoes.entity.trader.AbstractSpireTrader;
import com.u888.spireofechoes.entity.trader.AldousEntity;
import com.u888.spireofechoes.entity.trader.GarrickEntity;
import com.u888.spireofechoes.entity.trader.VesperEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public final class SanctumMigrationManager {
    private SanctumMigrationManager() {
    }

    private static final String TARGET_NAMESPACE = "tcrcore";
    private static final String TARGET_PATH = "sanctum";
    private static final int CLEAR_BARRIER_VERSION = 4;
    /**
     * Flag bits 2 and 16 combine to 18, and every block write in this class passes this value.
     */
    private static final int SILENT_UPDATE = 2 | 16;

    public static boolean isTargetDimension(ServerLevel level) {
        ResourceLocation dimension = level.m_46472_().m_135782_();
        return dimension.m_135827_().equals(TARGET_NAMESPACE) && dimension.m_135815_().equals(TARGET_PATH);
    }

    public static void runPendingMigrations(ServerLevel level) {
        if (!isTargetDimension(level)) {
            return;
        }

        // Fetches or creates the record under the same key that getData uses, so both paths read
        // the same instance and mark it dirty.
        SanctumBarrierClearData data = level.m_8895_().m_164861_(
                SanctumBarrierClearData::load,
                SanctumBarrierClearData::new,
                "spireofechoes_sanctum_barrier_clear"
        );

        // Barrier'ları kaldır ve bölgeyi havaya çevir.
        BlockState airState = Blocks.f_50016_.m_49966_();
        // Runs on every call, not only under version 1: the corners normalize to (-132, 79,
        // -88)..(-101, 116, -42), a 32 x 38 x 47 box of 57,152 positions, and only blocks matching
        // the barrier test inside it become air.
        clearBarriersOnly(level, airState,
                new BlockPos(-101, 116, -88),
                new BlockPos(-132, 79, -42));
        // Also runs on every call: every non-air block in the 9 x 6 x 7 box (-120, 79,
        // -48)..(-112, 84, -42), 378 positions, becomes air.
        clearAllToAir(level, airState,
                new BlockPos(-120, 79, -42),
                new BlockPos(-112, 84, -48));
        if (data.appliedVersion < 1) {
            data.appliedVersion = 1;
            data.m_77762_();
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] Sanctum migration v1 (barrier clear) ilk kez uygulandı.");
        }

        // Alchemy desk — Sanctum
        BlockPos alchemyPos = new BlockPos(-116, 79, -44);
        // The arithmetic shift floors negative values, so x -116 and z -44 map to chunk (-8, -3);
        // that chunk is loaded before the desk is placed.
        level.m_7726_().m_62227_(alchemyPos.m_123341_() >> 4, alchemyPos.m_123343_() >> 4, true);
        boolean placed = BlockSkinManager.placeDecorSkin(level, alchemyPos, Direction.NORTH, "alchemy_desk");
        // Placement is attempted on every run, but this warning is logged only until version 2 is
        // recorded, so later failures produce no message.
        if (!placed && data.appliedVersion < 2) {
            SpireOfEchoes.LOGGER.warn("[SpireOfEchoes] alchemy_desk yerleştirilemedi (skin henüz yüklenmemiş olabilir, sonraki başlangıçta tekrar denenecek).");
        }
        if (data.appliedVersion < 2) {
            data.appliedVersion = 2;
            data.m_77762_();
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] Sanctum migration v2 (alchemy desk) ilk kez uygulandı.");
        }

        // v3: boş adım, sadece sürümü ilerletir.
        if (data.appliedVersion < 3) {
            data.appliedVersion = 3;
            data.m_77762_();
        }

        // Affinity Table
        BlockPos affinityPos = new BlockPos(-248, 79, -131);
        // Runs each time but writes nothing when the block is already there.
        placeBlockIfMissing(level, affinityPos, "spireofechoes", "affinity_table", Direction.NORTH);

        // v4: AffinityDesk — (-248, 79, -131)
        if (data.appliedVersion < 4) {
            data.appliedVersion = 4;
            data.m_77762_();
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] Sanctum migration v4 (affinity table) ilk kez uygulandı.");
        }
    }

    /**
     * Uses the same storage key as runPendingMigrations; an empty record is created when none has
     * been saved yet.
     */
    public static SanctumBarrierClearData getData(ServerLevel level) {
        return level.m_8895_().m_164861_(
                SanctumBarrierClearData::load, SanctumBarrierClearData::new, "spireofechoes_sanctum_barrier_clear"
        );
    }

    /**
     * Deferred NPC work: Aldous, Garrick, Vesper.
     * Her NPC bayrak ile yalnızca bir kez işlenir.
     */
    public static void runDeferredNpcSteps(ServerLevel level) {
        if (!isTargetDimension(level)) return;
        SanctumBarrierClearData data = getData(level);

        spawnTraderOnce(level, data, "aldous", EntityInit.ALDOUS.get(), AldousEntity.class,
                -115.50, 79.30, -43.50, 180f);

        spawnTraderOnce(level, data, "garrick", EntityInit.GARRICK.get(), GarrickEntity.class,
                -248.50, 79, -130.50, -60f);

        spawnTraderOnce(level, data, "vesper", EntityInit.VESPER.get(), VesperEntity.class,
                -103.70, 79.20, -57.50, 90f);

        // Önceki migration fazlarından kalan çiftleri temizle
        dedupeNpcs(level);
    }

    /**
     * The key is recorded after the search whether or not an entity was created, so once its key
     * is saved a trader is never spawned here again, even if it later dies or was never created.
     */
    private static void spawnTraderOnce(ServerLevel level, SanctumBarrierClearData data, String key,
                                        EntityType<?> type, Class<? extends PathfinderMob> clazz,
                                        double x, double y, double z, float yaw) {
        // Dedupe flag ile her NPC sadece bir kez spawn'lanır
        if (data.spawnedNpcs.contains(key)) return;
        // Zaten world'de varsa belirle ve atla
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        // The first search covers the block position of the spawn point inflated by 30 blocks;
        // spawnTraderIfMissing repeats the search after loading the chunk.
        if (level.m_45976_(clazz, new AABB(pos).m_82400_(30D)).isEmpty()) {
            spawnTraderIfMissing(level, type, clazz, x, y, z, yaw);
        }
        data.spawnedNpcs.add(key);
        data.m_77762_();
    }

    /**
     * İç içe / aynı tipten birden fazla NPC varsa fazlaları silip sadece bir tanesini bırak.
     */
    public static int dedupeNpcs(ServerLevel level) {
        // Collects every loaded PathfinderMob in the level that is one of the four listed NPC
        // kinds.
        List<PathfinderMob> all = level.m_143280_(EntityTypeTest.m_156916_(PathfinderMob.class),
                entity -> entity instanceof AbstractSpireTrader || entity instanceof SpireGuideEntity
                        || entity instanceof Npc2Entity || entity instanceof Npc3Entity);
        List<PathfinderMob> seen = new ArrayList<>();
        int removed = 0;
        for (PathfinderMob e : all) {
            boolean dup = false;
            for (PathfinderMob s : seen) {
                // A squared distance below 9 means two NPCs of the same entity type within 3
                // blocks of each other count as duplicates; the one met first in the list is kept
                // and later ones are discarded.
                if (s.m_6095_() == e.m_6095_() && s.m_20280_(e) < 9D) {
                    dup = true;
                    break;
                }
            }
            if (dup) {
                e.m_146870_();
                removed++;
            } else {
                seen.add(e);
            }
        }
        if (removed > 0) {
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] {} adet iç içe/yinelenen NPC silindi.", removed);
        }
        // Returns the number of NPCs discarded, or 0 when none overlapped.
        return removed;
    }

    private static void clearBarriersOnly(ServerLevel level, BlockState airState, BlockPos from, BlockPos to) {
        BlockPos min = min(from, to);
        BlockPos max = max(from, to);
        // Walks the inclusive box between the normalized corners and replaces only blocks that
        // match Blocks.f_50375_ with air.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_50375_)) {
                level.m_7731_(pos, airState, SILENT_UPDATE);
            }
        }
    }

    private static void spawnTraderIfMissing(ServerLevel level, EntityType<?> type,
                                             Class<? extends PathfinderMob> traderClass,
                                             double x, double y, double z, float bodyYaw) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        // Loads the chunk holding the spawn position so that the search and the spawn act on
        // loaded terrain; an entity of the trader class within 30 blocks ends the method.
        level.m_7726_().m_62227_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true);
        if (!level.m_45976_(traderClass, new AABB(pos).m_82400_(30D)).isEmpty()) {
            return;
        }
        Entity trader = type.m_20615_(level);
        // An entity type that does not create a PathfinderMob is skipped and nothing is spawned.
        if (!(trader instanceof PathfinderMob pathfinderMob)) {
            return;
        }
        // The same yaw goes through three rotation setters and pitch is zeroed, so the trader
        // faces the given direction; it is then made persistent, finalized as a COMMAND spawn
        // using the local difficulty at its block, and added to the level.
        pathfinderMob.m_6034_(x, y, z);
        pathfinderMob.m_146922_(bodyYaw);
        pathfinderMob.m_5618_(bodyYaw);
        pathfinderMob.m_5616_(bodyYaw);
        pathfinderMob.m_146926_(0f);
        pathfinderMob.m_21530_();
        pathfinderMob.m_6518_(level, level.m_6436_(pos), MobSpawnType.COMMAND, null, null);
        level.m_7967_(pathfinderMob);
    }

    private static void placeBlockIfMissing(ServerLevel level, BlockPos pos, String namespace,
                                            String blockPath, Direction facing) {
        level.m_7726_().m_62227_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true);
        // Looks the block up by namespace and path; a null result logs a warning and skips
        // placement.
        Block block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.fromNamespaceAndPath(namespace, blockPath));
        if (block == null) {
            SpireOfEchoes.LOGGER.warn("[SpireOfEchoes] {}:{} bulunamadı, yerleştirme atlandı.", namespace, blockPath);
            return;
        }
        // Leaves the position alone when it already holds this block, so repeated runs do not
        // reset its state or facing.
        if (level.m_8055_(pos).m_60713_(block)) {
            return;
        }
        BlockState state = block.m_49966_();
        // Facing is applied only when the default state has the horizontal facing property.
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            state = state.m_61124_(HorizontalDirectionalBlock.f_54117_, facing);
        }
        level.m_7731_(pos, state, SILENT_UPDATE);
    }


    private static void clearAllToAir(ServerLevel level, BlockState airState, BlockPos from, BlockPos to) {
        BlockPos min = min(from, to);
        BlockPos max = max(from, to);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            // Only non-air blocks are replaced, so positions that are already air cost no write.
            if (!level.m_8055_(pos).m_60795_()) {
                level.m_7731_(pos, airState, SILENT_UPDATE);
            }
        }
    }

    /**
     * min and max rebuild the corners one component at a time, so the box is the same whichever
     * order the two corners are given in.
     */
    private static BlockPos min(BlockPos a, BlockPos b) {
        return new BlockPos(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()));
    }

    private static BlockPos max(BlockPos a, BlockPos b) {
        return new BlockPos(Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }
}
