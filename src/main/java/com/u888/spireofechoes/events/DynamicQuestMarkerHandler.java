/*
 * Keeps map markers for boss-kill quests in the sediment dimension in step with each player's
 * quest progress. When a player enters that dimension or logs in there, checkAndMarkAllBosses
 * starts the auto-start quests and then, for each active quest, updateStructureTracking finds the
 * nearest matching structure, stores a tracking position above it and sends a waypoint; for quests
 * that are not active, the waypoint is removed. When a listed boss dies, onBossDeath removes that
 * boss's marker for players in the dimension and refreshes them. Once the four auto-start bosses
 * are all finished, it also completes ENTER_SEDIMENT and starts the outro quest.
 */
package com.u888.spireofechoes.events;

import com.mojang.datafixers.util.Pair;
import com.p1nero.tcrcore.TCRCoreMod;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.util.SpireWaypointUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import xaero.hud.minimap.waypoint.WaypointColor;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class DynamicQuestMarkerHandler {

    /**
     * Every entry in bossEntries uses this dimension, and both player hooks compare against it to
     * decide whether to refresh markers.
     */
    private static final ResourceKey<Level> SEDIMENT_DIM = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("spireofechoes", "sediment"));

    /*
     * Search radius (in chunks) passed to ChunkGenerator#findNearestMapStructure.
     */
    private static final int SEARCH_RADIUS = 150;
    /*
     * The marker is placed this many blocks above the structure position that was found.
     */
    private static final int MARKER_Y_OFFSET = 70;

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Only writes to the log: it changes no state, and any failure is caught and logged, so
        // server start carries on.
        try {
            Registry<Structure> registry =
                event.getServer().registryAccess().registryOrThrow(Registries.STRUCTURE);

            for (String namespace : List.of("epic_mobs", "fdbosses", "block_factorys_bosses")) {
                // Keeps registry keys whose namespace matches exactly, so "epic_mobs:frost_base"
                // is kept for "epic_mobs"; the sort makes the logged list stable from run to run.
                List<String> found = registry.keySet().stream()
                    .filter(key -> key.getNamespace().equals(namespace))
                    .map(ResourceLocation::toString)
                    .sorted()
                    .toList();
                SpireOfEchoes.LOGGER.info("[DynamicQuestMarkerHandler] Registry'de kayitli '{}' structure'lari ({} adet): {}",
                    namespace, found.size(), found);
                // An empty namespace means every entry under it will reach the missing-holder
                // branch of updateStructureTracking.
                if (found.isEmpty()) {
                    SpireOfEchoes.LOGGER.warn("[DynamicQuestMarkerHandler] '{}' namespace'inde HICBIR structure kayitli degil! Bu namespace'e ait boss arena'lari gercek Registries.STRUCTURE degil demektir, bu yuzden findNearestMapStructure hicbir zaman sonuc donmez.", namespace);
                }
            }
        } catch (Exception e) {
            SpireOfEchoes.LOGGER.error("[DynamicQuestMarkerHandler] Structure registry taramasi basarisiz oldu", e);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only arrival in the sediment dimension triggers a refresh; leaving it removes
            // nothing here.
            if (event.getTo().equals(SEDIMENT_DIM)) {
                checkAndMarkAllBosses(player, player.serverLevel());
            }
        }
    }

    /*
     * Dynamic map markers should be restored when the player is already in the
     * dimension at login, not only when the player changes dimensions.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // No dimension-change event fires for a player who logs in already inside the dimension,
        // so this hook covers that case.
        if (event.getEntity() instanceof ServerPlayer player
                && player.level().dimension().equals(SEDIMENT_DIM)) {
            checkAndMarkAllBosses(player, player.serverLevel());
        }
    }

    /**
     * Builds a new list on every call. The order matters, because onBossDeath takes the first
     * entry that matches the boss id. Only the four epic_mobs entries have autoStart set; the
     * others are marked only if their quest was started elsewhere.
     */
    private static List<BossQuestEntry> bossEntries() {
        return List.of(
            // epic_mobs
            new BossQuestEntry(ModQuests.KILL_FROST_KNIGHT, "epic_mobs:frost_knight", "epic_mobs:frost_base", WaypointColor.BLUE, SEDIMENT_DIM, true),
            new BossQuestEntry(ModQuests.KILL_INFERNAL, "epic_mobs:infernal_fight", "epic_mobs:infernal_arena", WaypointColor.RED, SEDIMENT_DIM, true),
            new BossQuestEntry(ModQuests.KILL_PHOENIX, "epic_mobs:phoenix_fight", "epic_mobs:emerald_fortress", WaypointColor.GREEN, SEDIMENT_DIM, true),
            new BossQuestEntry(ModQuests.KILL_BRONZE_GUARD, "epic_mobs:bronzer", "epic_mobs:bronzer_arena", WaypointColor.GOLD, SEDIMENT_DIM, true),
            // block_factorys_bosses
            new BossQuestEntry(ModQuests.KILL_INFERNAL_DRAGON, "block_factorys_bosses:infernal_dragon", "block_factorys_bosses:dragon_tower", WaypointColor.BLUE, SEDIMENT_DIM, false),
            new BossQuestEntry(ModQuests.KILL_SANDWORM, "block_factorys_bosses:sandworm", "block_factorys_bosses:sandworm_nest", WaypointColor.YELLOW, SEDIMENT_DIM, false),
            new BossQuestEntry(ModQuests.KILL_UNDERWORLD_KNIGHT, "block_factorys_bosses:underworld_knight", "block_factorys_bosses:underworld_arena", WaypointColor.RED, SEDIMENT_DIM, false),
            new BossQuestEntry(ModQuests.KILL_KRAKEN, "block_factorys_bosses:kraken", "block_factorys_bosses:kraken_ship", WaypointColor.GREEN, SEDIMENT_DIM, false),
            // fdbosses
            new BossQuestEntry(ModQuests.KILL_QILPOTH_1, "fdbosses:geburah", "fdbosses:geburah_arena", WaypointColor.PURPLE, SEDIMENT_DIM, false),
            new BossQuestEntry(ModQuests.KILL_QILPOTH_2, "fdbosses:malkuth", "fdbosses:malkuth_arena", WaypointColor.WHITE, SEDIMENT_DIM, false),
            new BossQuestEntry(ModQuests.KILL_CHESED, "fdbosses:chesed", "fdbosses:chesed_arena", WaypointColor.GOLD, SEDIMENT_DIM, false)
        );
    }

    /*
     * Starts the unfinished auto-start quests of this dimension, then updates markers:
     * - Quest active (accepted and not finished): tracking position and waypoint are updated
     * - Otherwise: the waypoint at the stored tracking position is removed
     */
    private static void checkAndMarkAllBosses(ServerPlayer player, ServerLevel level) {
        ResourceKey<Level> playerDim = level.dimension();

        // Every entry currently uses SEDIMENT_DIM, so in any other dimension this list is empty
        // and the method does nothing.
        List<BossQuestEntry> onlineDimEntries = bossEntries().stream()
            .filter(e -> e.dimension().equals(playerDim))
            .toList();

        // This runs as a separate pass before the marker pass, so a quest started here already
        // counts as active in the loop below.
        for (BossQuestEntry entry : onlineDimEntries) {
            // Entries whose quest constant is null are skipped here and in the marker loop.
            if (entry.quest() != null && entry.autoStart() && !entry.quest().isFinished(player)) {
                entry.quest().start(player, false);
            }
        }

        for (BossQuestEntry entry : onlineDimEntries) {
            if (entry.quest() == null) continue;

            // A quest is active only if the player holds it and has not finished it; a finished
            // quest falls through to waypoint removal.
            boolean questActive = TCRQuestManager.hasQuest(player, entry.quest()) && !entry.quest().isFinished(player);
            // For example, "epic_mobs:frost_base" becomes "spire_mark_epic_mobs_frost_base", the
            // same id that updateStructureTracking and onBossDeath build, so removal hits the same
            // waypoint.
            String presenceMarkerId = "spire_mark_" + entry.structureId().replace(":", "_");

            if (questActive) {
                /* Quest var -> dinamik takip güncellemesi; mevcut takip pozisyonu
                 * arenanın bulunduğu boyutla yeniden kaydedilir.
                 */
                if (entry.quest().getTrackingPos() != null) {
                    // The stored position is kept but rebound to the entry's dimension;
                    // updateStructureTracking then reads it as previousPos.
                    entry.quest().withTrackingPos(entry.quest().getTrackingPos(), entry.dimension());
                }
                updateStructureTracking(player, level, entry.quest(), entry.structureId(), entry.color(), entry.dimension());
            } else {
                if (entry.quest().getTrackingPos() != null) {
                    // Without a stored tracking position there is nothing to remove, so no
                    // waypoint call is made.
                    SpireWaypointUtils.removeWaypoint(player, presenceMarkerId, entry.quest().getTrackingPos(), entry.dimension());
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBossDeath(LivingDeathEvent event) {
        // The cast to ServerLevel below relies on this early return for the client side.
        if (event.getEntity().level().isClientSide()) return;

        ResourceLocation entityRl = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().getType());
        // An entity type with no registry key cannot match any entry's boss id.
        if (entityRl == null) return;
        String killedEntry = entityRl.toString();

        ServerLevel level = (ServerLevel) event.getEntity().level();
        // Matches the type id string exactly; for example, a dead "epic_mobs:bronzer" selects the
        // KILL_BRONZE_GUARD entry.
        BossQuestEntry matchedEntry = bossEntries().stream()
            .filter(e -> e.quest() != null && e.bossEntityId().equals(killedEntry))
            .findFirst()
            .orElse(null);
        if (matchedEntry == null) return;

        // Every player in the level where the boss died is updated, not only the one who killed
        // it.
        for (Player player : level.players()) {
            if (player instanceof ServerPlayer serverPlayer && serverPlayer.level().dimension().equals(matchedEntry.dimension())) {
                /*
                 * Remove the killed boss's map marker, then refresh all markers
                 * against the updated quest progress.
                 */
                TCRQuestManager.Quest finishedQuest = matchedEntry.quest();
                // The waypoint is removed only when the Xaero map is loaded and a tracking
                // position has been stored.
                if (TCRCoreMod.isXaeroMapLoaded() && finishedQuest.getTrackingPos() != null) {
                    SpireWaypointUtils.removeWaypoint(serverPlayer,
                        "spire_mark_" + matchedEntry.structureId().replace(":", "_"),
                        finishedQuest.getTrackingPos(),
                        matchedEntry.dimension());
                }
                serverPlayer.sendSystemMessage(Component.translatable("spireofechoes.message.boss_down_updating_map"));

                // This refresh sends the now finished quest down the removal branch and searches
                // again for active quests, starting from this player's position.
                checkAndMarkAllBosses(serverPlayer, level);

                // The completion chain is checked only after one of the four auto-start bosses
                // dies.
                if (matchedEntry.autoStart()) {
                    // A null quest constant counts as not done, so the chain cannot fire while any
                    // of the four is missing.
                    boolean frostDone  = ModQuests.KILL_FROST_KNIGHT  != null && ModQuests.KILL_FROST_KNIGHT.isFinished(serverPlayer);
                    boolean infernDone = ModQuests.KILL_INFERNAL      != null && ModQuests.KILL_INFERNAL.isFinished(serverPlayer);
                    boolean phoenDone  = ModQuests.KILL_PHOENIX       != null && ModQuests.KILL_PHOENIX.isFinished(serverPlayer);
                    boolean bronzeDone = ModQuests.KILL_BRONZE_GUARD  != null && ModQuests.KILL_BRONZE_GUARD.isFinished(serverPlayer);

                    /*
                     * Once all four main bosses are finished, ENTER_SEDIMENT is completed
                     * and the outro quest is started.
                     */
                    if (frostDone && infernDone && phoenDone && bronzeDone) {
                        SpireOfEchoes.LOGGER.info("[QuestMarker] 4 ana boss da bitti (killedEntry={}), ENTER_SEDIMENT/TALK_TO_AINE_OUTRO zinciri tetikleniyor.", matchedEntry.structureId());
                        // Each step is guarded with isFinished, and the outro also with hasQuest, so
                        // a kill after the chain has already run does not finish or start those
                        // quests again.
                        if (ModQuests.ENTER_SEDIMENT != null && !ModQuests.ENTER_SEDIMENT.isFinished(serverPlayer)) {
                            ModQuests.ENTER_SEDIMENT.finish(serverPlayer, true);
                        }
                        if (ModQuests.TALK_TO_AINE_OUTRO != null && !ModQuests.TALK_TO_AINE_OUTRO.isFinished(serverPlayer)
                                && !TCRQuestManager.hasQuest(serverPlayer, ModQuests.TALK_TO_AINE_OUTRO)) {
                            ModQuests.TALK_TO_AINE_OUTRO.start(serverPlayer, true);
                            serverPlayer.sendSystemMessage(
                                Component.translatable("spireofechoes.message.aine_calling")
                                    .withStyle(ChatFormatting.LIGHT_PURPLE));
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the structure id, searches outward from the player, stores the marker position on
     * the quest, and sends the waypoint when the Xaero map is loaded; each failure path returns
     * without touching the stored position.
     */
    private static void updateStructureTracking(ServerPlayer player, ServerLevel level,
                                                TCRQuestManager.Quest quest,
                                                String structureKey,
                                                WaypointColor color,
                                                ResourceKey<Level> dimKey) {
        // structureKey must be a valid "namespace:path" id, and it is parsed outside the try block
        // below.
        ResourceLocation rl = ResourceLocation.parse(structureKey);
        ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, rl);

        Optional<Holder.Reference<Structure>> holderOpt =
            level.registryAccess().registryOrThrow(Registries.STRUCTURE).getHolder(key);

        // A structure that is not registered produces a log warning and a red chat line for the
        // player, and nothing more.
        if (holderOpt.isEmpty()) {
            SpireOfEchoes.LOGGER.warn("Structure bulunamadi (registry'de yok): " + structureKey);
            player.sendSystemMessage(Component.literal("[DEBUG] Structure registry'de yok: " + structureKey).withStyle(ChatFormatting.RED));
            return;
        }

        BlockPos playerPos = player.blockPosition();
        // A set holding only this structure, so the search ignores every other structure.
        HolderSet<Structure> targetSet = HolderSet.direct(holderOpt.get());
        ChunkGenerator generator = level.getChunkSource().getGenerator();

        Pair<BlockPos, Holder<Structure>> nearest;
        try {
            // The radius is counted in chunks. The first pass skips structures already marked as
            // found; if nothing turns up, the second pass includes them.
            nearest = generator.findNearestMapStructure(level, targetSet, playerPos, SEARCH_RADIUS, true);
            if (nearest == null) {
                nearest = generator.findNearestMapStructure(level, targetSet, playerPos, SEARCH_RADIUS, false);
            }
        } catch (Exception e) {
            SpireOfEchoes.LOGGER.error("Yapi aramasi sirasinda hata olustu: " + structureKey, e);
            return;
        }

        // Nothing was found within the radius; the player gets a translated message that names the
        // quest title.
        if (nearest == null) {
            player.sendSystemMessage(Component.translatable("spireofechoes.message.no_quest_trace", quest.getTitle().getString()));
            return;
        }

        BlockPos structurePos = nearest.getFirst();
        // For example, a structure at (100, 64, -200) gives a marker at (100, 134, -200).
        BlockPos markerPos = new BlockPos(structurePos.getX(), structurePos.getY() + MARKER_Y_OFFSET, structurePos.getZ());
        BlockPos previousPos = quest.getTrackingPos();
        // This is false the first time a position is stored, so nothing is removed then.
        boolean posChanged = previousPos != null && !previousPos.equals(markerPos);

        // The position is stored whether or not the Xaero map is loaded.
        quest.withTrackingPos(markerPos, dimKey);

        SpireOfEchoes.LOGGER.info("[QuestMarker] {} -> trackingPos={} dim={} (structure={}) previousPos={} posChanged={}",
            player.getScoreboardName(), markerPos, dimKey.location(), structureKey, previousPos, posChanged);

        if (TCRCoreMod.isXaeroMapLoaded()) {
            String markerId = "spire_mark_" + structureKey.replace(":", "_");

            // pozisyon değişirse eski konumdaki waypoint'i de temizle (yeni konuma ayrı ekle, upsert değil)
            if (posChanged) {
                // previousPos is non-null here, because posChanged requires it.
                SpireWaypointUtils.removeWaypoint(player, markerId, previousPos, dimKey);
            }

            // The waypoint is labelled with the quest title and uses the same id as the one
            // removed above.
            SpireWaypointUtils.sendWaypoint(player, markerId, quest.getTitle(), markerPos, color, dimKey);
        }
    }

    /**
     * The quest may be null; bossEntityId is compared against the entity type's registry key
     * string; structureId drives both the structure lookup and the marker id.
     */
    record BossQuestEntry(
        TCRQuestManager.Quest quest,
        String bossEntityId,
        String structureId,
        WaypointColor color,
        ResourceKey<Level> dimension,
        boolean autoStart
    ) {}
}
