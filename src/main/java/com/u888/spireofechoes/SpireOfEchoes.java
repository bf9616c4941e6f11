/*
 * Wires the mod into Forge: the constructor attaches content registries, a common config file, an
 * attribute listener and a setup listener to the mod bus, and registers the instance on the Forge
 * bus for level-load and server-tick events. On each server tick, once a level with key
 * tcrcore:sanctum exists, pending migrations run a single time. While that level's m_6907_() list
 * is non-empty, one counter drives a deferred NPC step and later duplicate clean-ups. A second
 * counter triggers a one-time pass that rewrites blocks at fixed positions and creates the guide
 * only if "spire_guide" is not yet in the saved data's spawnedNpcs.
 */
package com.u888.spireofechoes;

import com.mojang.logging.LogUtils;
import com.u888.spireofechoes.config.TraderConfigManager;
import com.u888.spireofechoes.core.init.BlockEntityInit;
import com.u888.spireofechoes.core.init.BlockInit;
import com.u888.spireofechoes.core.init.EntityInit;
import com.u888.spireofechoes.core.init.FluidInit;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.MenuInit;
import com.u888.spireofechoes.core.init.SoundInit;
import com.u888.spireofechoes.entity.Npc2Entity;
import com.u888.spireofechoes.entity.Npc3Entity;
import com.u888.spireofechoes.entity.SpireGuideEntity;
import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;
import com.u888.spireofechoes.entity.trader.AbstractSpireTrader;
import com.u888.spireofechoes.util.SanctumBarrierClearData;
import com.u888.spireofechoes.util.SanctumMigrationManager;
import com.u888.spireofechoes.util.SpireWorldCopier;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent.Phase;
import net.minecraftforge.event.TickEvent.ServerTickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

@Mod(SpireOfEchoes.MODID)
public class SpireOfEchoes {
    public static final String MODID = "spireofechoes";
    public static final Logger LOGGER = LogUtils.getLogger();
    
    // NPC spawn ayarları
    private int spawnDelayCounter = 0;
    /**
     * Static, unlike spawnDelayCounter, so it is shared by every instance. Once true, onServerTick
     * returns right after the clean-up logic on each later tick, and no code here sets it back.
     */
    private static boolean npcSpawned = false;

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * withTabsBefore places this tab after CreativeModeTabs.f_256797_. The item suppliers are only
     * read inside the lambdas when the tab is built, so ItemInit's entries must be registered by
     * then.
     */
    public static final RegistryObject<CreativeModeTab> SPIRE_TAB = CREATIVE_MODE_TABS.register("spire_tab", () ->
            CreativeModeTab.builder().withTabsBefore(CreativeModeTabs.f_256797_)
                    .m_257737_(() -> ItemInit.UNKNOWN_KEY.get().m_7968_())
                    .m_257941_(Component.m_237115_("creativetab.spireofechoes_tab"))
                    .m_257501_((pParameters, pOutput) -> {
                        // Items are passed to pOutput one by one in source order; an item
                        // registered in ItemInit but not passed here is left out of this tab's
                        // list.
                        pOutput.m_246326_(ItemInit.UNKNOWN_KEY.get());
                        pOutput.m_246326_(ItemInit.AFFINITY_TABLE.get());

                        pOutput.m_246326_(ItemInit.SMITHING_STONE_1.get());
                        pOutput.m_246326_(ItemInit.SMITHING_STONE_2.get());
                        pOutput.m_246326_(ItemInit.SMITHING_STONE_3.get());
                        pOutput.m_246326_(ItemInit.SMITHING_STONE_4.get());
                        pOutput.m_246326_(ItemInit.SMITHING_STONE_5.get());
                        pOutput.m_246326_(ItemInit.SMITHING_STONE_6.get());
                        pOutput.m_246326_(ItemInit.SMITHING_STONE_7.get());

                        pOutput.m_246326_(ItemInit.RUNE_HEAVY.get());
                        pOutput.m_246326_(ItemInit.RUNE_BLOOD.get());
                        pOutput.m_246326_(ItemInit.RUNE_HOLLOW.get());
                        pOutput.m_246326_(ItemInit.RUNE_KEEN.get());
                        pOutput.m_246326_(ItemInit.RUNE_MAGIC.get());
                        pOutput.m_246326_(ItemInit.RUNE_QUALITY.get());

                        pOutput.m_246326_(ItemInit.GOLD_COIN.get());
                        pOutput.m_246326_(ItemInit.SILVER_COIN.get());

                        pOutput.m_246326_(ItemInit.SEIRAN.get());
                        pOutput.m_246326_(ItemInit.HEKIREKI.get());
                        pOutput.m_246326_(ItemInit.SAMSARA_SWORD.get());
                        pOutput.m_246326_(ItemInit.EASY_SPIRE_POUCH.get());
                        pOutput.m_246326_(ItemInit.NORMAL_SPIRE_POUCH.get());
                        pOutput.m_246326_(ItemInit.HARD_SPIRE_POUCH.get());
                        pOutput.m_246326_(ItemInit.HELL_SPIRE_POUCH.get());

                        pOutput.m_246326_(ItemInit.UNFLINCHING_BANDANA.get());

                        pOutput.m_246326_(ItemInit.BLOODSCENT_VISAGE.get());

                        pOutput.m_246326_(ItemInit.MAD_KING_CROWN.get());

                        pOutput.m_246326_(ItemInit.SECOND_WIND_PENDANT.get());

                        pOutput.m_246326_(ItemInit.GAUNTLET_OF_THE_SIXTH_STRIKE.get());

                        pOutput.m_246326_(ItemInit.BLOOD_ECHO_CHARM.get());

                        pOutput.m_246326_(ItemInit.GRANDMASTERS_GAMBIT.get());
                        pOutput.m_246326_(ItemInit.SPELLBLADE_SIGNET.get());
                        pOutput.m_246326_(ItemInit.IRON_BULWARK_SIGNET.get());
                        pOutput.m_246326_(ItemInit.CURSED_BLOODBAND.get());
                        pOutput.m_246326_(ItemInit.ARTISANS_LOOP.get());
                        pOutput.m_246326_(ItemInit.SUNDERERS_GRASP.get());
                        pOutput.m_246326_(ItemInit.FEATHERWEIGHT_BAND.get());
                        pOutput.m_246326_(ItemInit.GALE_PIERCER_BAND.get());

                        // --- FRAGMENTS & CATALYSTS ---

                        pOutput.m_246326_(ItemInit.INFERNAL_FRAGMENT.get());
                        pOutput.m_246326_(ItemInit.SEDIMENT_SPARK.get());

                        pOutput.m_246326_(ItemInit.BRONZE_FRAGMENT.get());

                        pOutput.m_246326_(ItemInit.PHOENIX_FRAGMENT.get());

                        pOutput.m_246326_(ItemInit.FROST_FRAGMENT.get());

                        pOutput.m_246326_(ItemInit.ALCHEMY_DESK.get());

                        pOutput.m_246326_(ItemInit.GUIDES_SEAL.get());
                        pOutput.m_246326_(ItemInit.SEDIMENT_CORE.get());

                        pOutput.m_246326_(ItemInit.OBSIDIAN_SLAB.get());
                        pOutput.m_246326_(ItemInit.OBSIDIAN_STAIRS.get());
                        pOutput.m_246326_(ItemInit.CRYING_OBSIDIAN_SLAB.get());
                        pOutput.m_246326_(ItemInit.CRYING_OBSIDIAN_STAIRS.get());

                        pOutput.m_246326_(ItemInit.TAR_BUCKET.get());

                        // --- MOB ESSENCES ---
                        pOutput.m_246326_(ItemInit.ENDERMAN_ESSENCE.get());
                        pOutput.m_246326_(ItemInit.SAULOMONK_ESSENCE.get());
                        pOutput.m_246326_(ItemInit.EVIL_SKELETON_ESSENCE.get());
                        pOutput.m_246326_(ItemInit.HOLLOW_ESSENCE.get());
                        pOutput.m_246326_(ItemInit.GUARDIAN_ESSENCE.get());
                        pOutput.m_246326_(ItemInit.LYCANTH_ESSENCE.get());
                        pOutput.m_246326_(ItemInit.EVOKER_ESSENCE.get());
                    }).m_257652_());

    /**
     * GeckoLib is initialized before any registration. Each Init class then attaches its deferred
     * register to modEventBus, so its entries are created during the registry events.
     */
    public SpireOfEchoes(FMLJavaModLoadingContext context) {
        GeckoLib.initialize();
        IEventBus modEventBus = context.getModEventBus();

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC, "spireofechoes/settings.toml");

        ItemInit.register(modEventBus);
        EntityInit.register(modEventBus);
        BlockInit.register(modEventBus);
        BlockEntityInit.register(modEventBus);
        MenuInit.register(modEventBus);
        SoundInit.register(modEventBus);
        FluidInit.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // The mod-bus listeners cover lifecycle events, while registering this instance on
        // MinecraftForge.EVENT_BUS hooks the non-static @SubscribeEvent methods onLevelLoad and
        // onServerTick.
        modEventBus.addListener(this::entityAttributes);
        modEventBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * The three trader types GARRICK, VESPER and ALDOUS share AbstractSpireTrader's attribute set,
     * while the other four types use their own classes' createAttributes.
     */
    private void entityAttributes(EntityAttributeCreationEvent event) {
        event.put(EntityInit.SPIRE_GUIDE.get(), SpireGuideEntity.createAttributes().m_22265_());
        event.put(EntityInit.NPC2.get(), Npc2Entity.createAttributes().m_22265_());
        event.put(EntityInit.NPC3.get(), Npc3Entity.createAttributes().m_22265_());
        event.put(EntityInit.GARRICK.get(), AbstractSpireTrader.createAttributes().m_22265_());
        event.put(EntityInit.VESPER.get(), AbstractSpireTrader.createAttributes().m_22265_());
        event.put(EntityInit.ALDOUS.get(), AbstractSpireTrader.createAttributes().m_22265_());
        event.put(EntityInit.SAMSARA.get(), SamsaraBossEntity.createAttributes().m_22265_());
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the trader config load as queued work after the parallel setup phase,
        // instead of inside the event body.
        event.enqueueWork(() -> {
            TraderConfigManager.loadConfig();
        });
    }

    /**
     * LOWEST priority lets listeners with higher priority handle the load first; only server-side
     * levels reach SpireWorldCopier.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            SpireWorldCopier.onDimensionLoad(serverLevel);
        }
    }

    /**
     * Static tick state: this flag flips once, and the two counters below are advanced only by
     * onServerTick.
     */
    private static boolean sanctumMigrationDone = false;
    private static long npcWarmupTicks = 0L;
    private static int cleanRunsWithoutRemoval = 0;

    @SubscribeEvent
    public void onServerTick(ServerTickEvent event) {
        if (event.phase != Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // The key is rebuilt every tick; while sanctumLevel is null, every step below is skipped
        // and all counters and flags stay untouched.
        ResourceLocation sanctumLoc = new ResourceLocation("tcrcore", "sanctum");
        ResourceKey<Level> sanctumKey = ResourceKey.m_135785_(Registries.f_256858_, sanctumLoc);
        ServerLevel sanctumLevel = server.m_129880_(sanctumKey);

        // Migrasyonlar açılışta bir kez çalışır
        if (!sanctumMigrationDone && sanctumLevel != null) {
            // Because the flag is static and set right after the call, later ticks never repeat it
            // while the class stays loaded.
            SanctumMigrationManager.runPendingMigrations(sanctumLevel);
            sanctumMigrationDone = true;
        }

        // ── DEFERRED NPC STEPS — oyuncu varken 100 tick sonra tek-kez + periyodik temizlik ──
        if (sanctumMigrationDone && sanctumLevel != null && !sanctumLevel.m_6907_().isEmpty()) {
            // Counts only ticks with a non-empty m_6907_() list, so time with that list empty does
            // not bring the step at 100 closer.
            npcWarmupTicks++;
            if (npcWarmupTicks == 100L) {
                SanctumMigrationManager.runDeferredNpcSteps(sanctumLevel);  // bir kez
            } else if (npcWarmupTicks > 100L && npcWarmupTicks % 200L == 0L && cleanRunsWithoutRemoval < 3) {
                int removed = SanctumMigrationManager.dedupeNpcs(sanctumLevel);
                cleanRunsWithoutRemoval = (removed > 0) ? 0 : cleanRunsWithoutRemoval + 1; // arka arkaya 3 temiz turdan sonra durur
            }
        }

        if (npcSpawned) return;

        if (sanctumLevel != null && !sanctumLevel.m_6907_().isEmpty()) {
            BlockPos barrierTargetPos = new BlockPos(118, 136, -19);

            // Shifting right by 4 is floor division by 16, so 118 becomes 7 and -19 becomes -2.
            // This call repeats on every waiting tick until the pass at 100.
            sanctumLevel.m_7726_().m_62227_(barrierTargetPos.m_123341_() >> 4, barrierTargetPos.m_123343_() >> 4, true);

            spawnDelayCounter++;
            // This counter and npcWarmupTicks start on the same tick and advance under the same
            // conditions, so they reach 100 together. On that tick the deferred-step block above
            // runs before this pass.
            if (spawnDelayCounter >= 100) {
                sanctumLevel.m_7731_(barrierTargetPos, Blocks.f_50016_.m_49966_(), 3);

                // A wall at x 133 spanning 8 y values (137 to 144) by 26 z values (-32 to -7), 208
                // positions in all.
                for (int y = 137; y <= 144; y++) {
                    for (int z = -32; z <= -7; z++) {
                        sanctumLevel.m_7731_(new BlockPos(133, y, z), Blocks.f_50016_.m_49966_(), 3);
                    }
                }

                // A 2 by 3 by 2 box of 12 positions: x 107 to 108, y 146 to 148, z -31 to -30.
                for (int x = 107; x <= 108; x++) {
                    for (int y = 146; y <= 148; y++) {
                        for (int z = -31; z <= -30; z++) {
                            sanctumLevel.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
                        }
                    }
                }

                // The .5 offsets put the spawn at the center of block (118, 136, -19), the same
                // block as barrierTargetPos. Block -19 spans -19 to -18, so its center is -18.5.
                double spawnX = 118.5;
                double spawnY = 136.0;
                double spawnZ = -18.5;

                // Searches for SpireGuideEntity instances in an AABB built from barrierTargetPos
                // and passed through m_82400_(50.0), so a guide already near the target is not
                // duplicated.
                List<SpireGuideEntity> existingNpcs = sanctumLevel.m_45976_(SpireGuideEntity.class, new AABB(barrierTargetPos).m_82400_(50.0));

                SanctumBarrierClearData clearData = SanctumMigrationManager.getData(sanctumLevel);

                // A guide already present is only recorded in spawnedNpcs, followed by a call to
                // m_77762_ on the data; no new entity is made.
                if (!existingNpcs.isEmpty()) {
                    clearData.spawnedNpcs.add("spire_guide");
                    clearData.m_77762_();
                } else {
                    // With no guide nearby, one is created only if "spire_guide" is absent, so a
                    // guide recorded earlier and now gone is not replaced. The name is recorded
                    // before creation, so a null from m_20615_ still counts as done.
                    if (!clearData.spawnedNpcs.contains("spire_guide")) {
                        clearData.spawnedNpcs.add("spire_guide");
                        clearData.m_77762_();

                        SpireGuideEntity entity = EntityInit.SPIRE_GUIDE.get().m_20615_(sanctumLevel);
                        if (entity != null) {
                            entity.m_6034_(spawnX, spawnY, spawnZ);
                            entity.m_6593_(Component.m_237113_("???"));
                            entity.m_20340_(true);
                            entity.m_21530_();
                            entity.m_20242_(true);
                            sanctumLevel.m_7967_(entity);
                            LOGGER.info("[SpireOfEchoes] Enia has successfully arrived at the Sanctum and obstacles have been cleared.");
                        }
                    }
                }
                // This is set whichever branch was taken, even when no entity was created, so the
                // block rewrites and the search happen only once while the class stays loaded.
                npcSpawned = true;
            }
        }
    }
}
