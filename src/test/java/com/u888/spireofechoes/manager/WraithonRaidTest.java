/*
 * Plays a Wraithon raid through on one shared server, so the five tests run in order and each
 * starts from what the last one left. Setup logs Alex and Steve into the sanctum with sealed keys,
 * puts them in one party and waits for the guide. The raid that test 1 starts is the one test 2
 * finds running and test 3 ends, and test 5 reuses both players after they have been brought out.
 */
package com.u888.spireofechoes.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.p1nero.dialog_lib.network.packet.clientbound.NpcDialoguePacket;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.entity.SpireGuideEntity;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** One server for the class: a party of two with keys raids Wraithon from the guide's dialog, in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WraithonRaidTest extends ServerTest {
    static ServerLevel sanctum, trials;
    static EntityType<TestServer.Boss> wraithon;
    static SpireGuideEntity guide;
    static ServerPlayer alex, steve;

    @BeforeAll
    static void start() {
        // bosses() matches this type; test 1 expects the 800 given here to come back as 1000
        // health with two players.
        wraithon = TestServer.registerBoss("torchesbecomesunlight:gravestone", 800);
        sanctum = test.level("tcrcore:sanctum");
        trials = test.level("spireofechoes:trials");
        alex = test.login("Alex", "tcrcore:sanctum", 118.5, 136, -14.5);
        steve = test.login("Steve", "tcrcore:sanctum", 120.5, 136, -14.5);
        giveKey(alex);
        giveKey(steve);
        FTBTeamsAPI.api().getManager().createParty(alex).addMember(steve);
        // SanctumTest expects the guide 100 ticks after a player is in the sanctum, and the lookup
        // below needs it to be there.
        test.tick(100);
        // Grown by 5, the box spans x 113 to 124, y 131 to 142 and z -24 to -13; get(0) throws if
        // no guide is inside.
        guide = sanctum.m_45976_(SpireGuideEntity.class, new AABB(118, 136, -19, 119, 137, -18).m_82400_(5)).get(0);
    }

    static void giveKey(ServerPlayer player) {
        ItemStack key = new ItemStack(ItemInit.UNKNOWN_KEY.get());
        // In an empty inventory this stack lands in slot 0, which test 3 reads for this tag.
        key.m_41784_().m_128405_("Sealed", 1);
        player.m_150109_().m_36054_(key);
    }

    static NpcDialoguePacket takeRaidOption(ServerPlayer player) {
        return TestServer.choose(player, guide, "dialog.spireofechoes.guide.raid");
    }

    static List<LivingEntity> bosses() {
        List<LivingEntity> found = new ArrayList<>();
        // Keeps only living entities of the registered type, so a killed boss drops out of the
        // list at once.
        trials.m_142646_().m_142273_().forEach(e -> { if (e.m_6095_() == wraithon && e.m_6084_()) found.add((LivingEntity) e); });
        return found;
    }

    @Test
    @Order(1)
    void partyTalksToTheGuideAndTheBossArrivesTenSecondsLaterScaledForTwo() {
        // With observe set to true this becomes the current quest, which the choice is expected to
        // finish and replace.
        ModQuests.TALK_TO_ENIA.start(alex, true);
        guide.m_6096_(steve, InteractionHand.MAIN_HAND);
        NpcDialoguePacket dialog = takeRaidOption(alex);

        assertEquals(guide.m_19879_(), dialog.npcId());
        assertTrue(ModQuests.TALK_TO_ENIA.isFinished(alex));
        assertSame(ModQuests.KILL_WRAITHON, TCRQuestManager.getCurrentQuest(alex));
        for (ServerPlayer p : List.of(alex, steve)) {
            assertSame(trials, p.m_9236_());
            assertEquals(-261.5, p.m_20189_());
            assertTrue(TestServer.messages(p).contains("spireofechoes.message.wraithon_enter"));
        }
        // The spawn falls on exactly the 200th tick after the choice, ten seconds at 20 ticks a
        // second.
        test.tick(199);
        assertTrue(bosses().isEmpty());
        test.tick(1);
        assertEquals(1, bosses().size());
        assertEquals(1000.0F, bosses().get(0).m_21223_());
    }

    @Test
    @Order(2)
    void aSecondRaidWhileOneRunsIsRefused() {
        // The refusal comes from the raid started in test 1 still running, so this test depends on
        // the order.
        ServerPlayer kai = test.login("Kai", "tcrcore:sanctum", 116.5, 136, -14.5);
        giveKey(kai);
        takeRaidOption(kai);
        assertSame(sanctum, kai.m_9236_());
        assertTrue(TestServer.messages(kai).contains("spireofechoes.message.wraithon_occupied"));
    }

    @Test
    @Order(3)
    void killingTheBossAdvancesTheQuestUnsealsTheKeyAndBringsThemOutFiveSecondsLater() {
        LivingEntity boss = bosses().get(0);
        // 5000 is far above the boss's 1000 health, so this one hit kills it.
        boss.m_6469_(trials.m_269111_().m_269075_(alex), 5000.0F);

        assertTrue(ModQuests.KILL_WRAITHON.isFinished(alex));
        assertSame(ModQuests.TALK_TO_YURA, TCRQuestManager.getCurrentQuest(alex));
        // getInt gives 0 both for Sealed set to 0 and for a missing Sealed key.
        assertEquals(0, alex.m_150109_().f_35974_.get(0).m_41783_().m_128451_("Sealed"));
        // Players stay 100 ticks, five seconds, after the kill: still there after 99 ticks, out
        // after 100.
        test.tick(99);
        assertEquals(-261.5, alex.m_20189_());
        test.tick(1);
        for (ServerPlayer p : List.of(alex, steve)) {
            assertFalse(p.m_9236_() == trials && p.m_20189_() == -261.5);
        }
        assertFalse(WraithonSessionManager.isRaidActive);
    }

    @Test
    @Order(4)
    void aPlayerWithNoKeyIsToldSo() {
        ServerPlayer noah = test.login("Noah", "tcrcore:sanctum", 116.5, 136, -12.5);
        takeRaidOption(noah);
        assertSame(sanctum, noah.m_9236_());
        assertTrue(TestServer.messages(noah).contains("spireofechoes.message.need_any_key"));
    }

    @Test
    @Order(5)
    void leavingBeforeTheBossSpawnsCancelsTheRaid() {
        // Test 3 left both players outside the trials; they return to the sanctum, and Alex, still
        // holding the now unsealed key, chooses again.
        alex.m_8999_(sanctum, 118.5, 136, -14.5, 0, 0);
        steve.m_8999_(sanctum, 120.5, 136, -14.5, 0, 0);
        takeRaidOption(alex);
        assertTrue(WraithonSessionManager.isRaidActive);
        test.tick(40);
        alex.m_8999_(sanctum, 118.5, 136, -14.5, 0, 0);
        steve.m_8999_(sanctum, 120.5, 136, -14.5, 0, 0);
        // This reaches tick 240 after the choice, past the spawn time, so finding no boss means
        // leaving early cancelled the raid.
        test.tick(200);

        assertFalse(WraithonSessionManager.isRaidActive);
        assertTrue(bosses().isEmpty());
    }
}
