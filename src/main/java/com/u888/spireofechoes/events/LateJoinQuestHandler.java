package com.u888.spireofechoes.events;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.capability.TCRQuests;
import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.core.init.ModQuests;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

/**
 * Sonradan katilan oyuncular icin DLC gorev zincirini otomatik baslatir.
 * <p>
 * Oyuncu DLC zincirine hic dokunmamissa ve ana zincirde {@code TALK_TO_CHRONOS_9}'u
 * tamamlamis ya da aktif olarak tasiyorsa {@code TALK_TO_CHRONOS_PRE_SEDIMENT}
 * gorevini baslatir. Belirteci {@code PlayerPersisted} altina yazar; zincire
 * zaten dokunulmussa yalnizca belirteci koyar ve tekrar baslatmaz.
 */
@Mod.EventBusSubscriber(modid = "spireofechoes")
public class LateJoinQuestHandler {

    private static final String FLAG_KEY = "spireofechoes_late_join_dlc_done";
    /** Oyuncu kac tick sonra denensin. */
    private static final int CHECK_AT_TICK = 100;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the server-side END phase runs the check, so each player is tried once per tick at
        // most, after vanilla has updated them.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // The tick counter equals CHECK_AT_TICK for one tick after the player entity is created,
        // so the check runs once per login or respawn, not on every tick.
        if (player.f_19797_ != CHECK_AT_TICK || !player.m_6084_()) {
            return;
        }
        // Any failure in the quest library is logged and swallowed so it cannot break the player
        // tick loop.
        try {
            tryStartDlcChain(player);
        } catch (Throwable t) {
            SpireOfEchoes.LOGGER.error("[LateJoinQuestHandler] DLC zinciri gec baslatilamadi", t);
        }
    }

    @SuppressWarnings("deprecation")
    private static void tryStartDlcChain(ServerPlayer player) {
        // Bu oyuncu icin daha once bir kere calistiysa, bir dahaki denemeleri
        // sonlandir (yeniden girisi atlamak icin).
        if (hasFlag(player)) {
            // The flag lives under PlayerPersisted, so one success or one "already touched" result
            // ends all later attempts for this player.
            return;
        }
        TCRQuestManager.Quest preSediment = ModQuests.TALK_TO_CHRONOS_PRE_SEDIMENT;
        TCRQuestManager.Quest chronos9 = TCRQuests.TALK_TO_CHRONOS_9;
        // No flag is set here, so the check is tried again on the next login once both quests are
        // registered.
        if (preSediment == null || chronos9 == null) {
            return;
        }

        // Oyuncu zaten DLC zincirine dokunduysa — manuel olarak baslatti ya da
        // onu oynadi — hicbir sey yapmamak guvenli.
        if (dlcChainTouched(player)) {
            // The flag is set without starting anything, so a player who already has a DLC quest
            // is never given the first one again.
            setFlag(player);
            return;
        }

        // DLC zincirini sunmak icin oyuncu Chronos 9'u tamamlamis ya da
        // tasiyor olmali.
        boolean eligible = chronos9.isFinished(player)
                || TCRQuestManager.hasQuest(player, chronos9);
        if (!eligible) {
            // An ineligible player gets no flag and is checked again on the next login, until
            // Chronos 9 is held or finished.
            return;
        }

        // Decided before start() runs, so it reflects the current quest the player had before the
        // DLC quest was added.
        boolean shouldObserve = TCRQuestManager.isEmptyQuest(TCRQuestManager.getCurrentQuest(player));
        // Ikinci parametre, oyuncunun mevcut gorevi bos ise true olur.
        preSediment.start(player, shouldObserve);
        setFlag(player);
        SpireOfEchoes.LOGGER.info("[LateJoinQuestHandler] {} icin DLC zinciri gec baslatildi (izleme={})",
                player.m_36316_().getName(), shouldObserve);
    }

    private static boolean dlcChainTouched(Player player) {
        // Any DLC quest that is held or finished counts as touched; unregistered (null) entries
        // are skipped.
        for (TCRQuestManager.Quest q : new TCRQuestManager.Quest[]{
                ModQuests.TALK_TO_CHRONOS_PRE_SEDIMENT,
                ModQuests.TALK_TO_AINE_INTRO,
                ModQuests.OPEN_SEDIMENT_RIFT,
                ModQuests.ENTER_SEDIMENT,
                ModQuests.TALK_TO_AINE_OUTRO,
                ModQuests.TALK_TO_CHRONOS_SPIRE1,
                ModQuests.TALK_TO_ENIA,
                ModQuests.KILL_WRAITHON,
                ModQuests.TALK_TO_YURA,
                ModQuests.ENTER_SPIRE,
        }) {
            if (q == null) continue;
            if (TCRQuestManager.hasQuest(player, q) || q.isFinished(player)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasFlag(Player player) {
        CompoundTag root = player.getPersistentData();
        // If the PlayerPersisted tag is missing, this read finds no flag and reports false.
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        return persisted.m_128471_(FLAG_KEY);
    }

    private static void setFlag(Player player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        persisted.m_128379_(FLAG_KEY, true);
        // The compound is put back under the root so a newly created PlayerPersisted tag is stored
        // too.
        root.m_128365_("PlayerPersisted", persisted);
    }
}
