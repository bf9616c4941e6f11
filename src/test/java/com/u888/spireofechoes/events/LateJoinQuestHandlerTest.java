/*
 * Checks the handler that gives late joiners the extra quest chain. Each player is logged in,
 * given a state in the base quest line, and the server is ticked to the hundredth tick. The test
 * then reads whether the first extra quest was added and whether the done flag was written to the
 * player's persisted data.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.*;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.capability.TCRQuests;
import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.core.init.ModQuests;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class LateJoinQuestHandlerTest extends ServerTest {
    static ServerPlayer login(String name) {
        return test.login(name, "minecraft:overworld", 0.0, 64.0, 0.0);
    }

    static boolean flagged(ServerPlayer player) {
        // The flag lives under the PlayerPersisted compound of the player's persistent data; a
        // missing entry reads as false.
        return player.getPersistentData().m_128469_("PlayerPersisted").m_128471_("spireofechoes_late_join_dlc_done");
    }

    static boolean offered(ServerPlayer player) {
        return TCRQuestManager.hasQuest(player, ModQuests.TALK_TO_CHRONOS_PRE_SEDIMENT);
    }

    @Test
    void aLateJoinerHoldingChronosNineGetsTheDlcChainAtTickHundred() {
        ServerPlayer alex = login("Alex");
        TCRQuests.TALK_TO_CHRONOS_9.start(alex, true);

        // Nothing is offered after 99 ticks; the hundredth tick is the one that hands out the
        // chain.
        test.tick(99);
        assertFalse(offered(alex));
        test.tick(1);

        assertTrue(offered(alex));
        // The added quest does not replace the base line's current quest, which stays
        // TALK_TO_CHRONOS_9.
        assertEquals(TCRQuests.TALK_TO_CHRONOS_9, TCRQuestManager.getCurrentQuest(alex));
        assertTrue(flagged(alex));
    }

    @Test
    void touchedChainsAreOnlyFlaggedIneligiblePlayersWaitAndFinishedChronosIsObserved() {
        ServerPlayer touched = login("Bea");
        TCRQuests.TALK_TO_CHRONOS_9.start(touched, true);
        // This player already has a quest from the extra chain, so the handler only sets the flag
        // and offers nothing.
        ModQuests.ENTER_SEDIMENT.start(touched, false);
        ServerPlayer ineligible = login("Cal");
        // Cal has no base quest, so he is not eligible; Dee has already finished
        // TALK_TO_CHRONOS_9.
        ServerPlayer finished = login("Dee");
        TCRQuests.TALK_TO_CHRONOS_9.start(finished, true);
        TCRQuests.TALK_TO_CHRONOS_9.finish(finished, false);

        test.tick(100);

        assertFalse(offered(touched));
        assertTrue(flagged(touched));
        assertFalse(offered(ineligible));
        // The ineligible player is not flagged, so he can still get the chain later.
        assertFalse(flagged(ineligible));
        // For a player who has finished TALK_TO_CHRONOS_9, the extra chain's first quest becomes
        // the current quest.
        assertEquals(ModQuests.TALK_TO_CHRONOS_PRE_SEDIMENT, TCRQuestManager.getCurrentQuest(finished));
    }
}
