/*
 * Drives tower runs end to end through the session manager: starting from a guide's dialog or
 * directly, parties, the fixed set of hub slots, deaths on each difficulty, the ways a run ends
 * and easy progress saved across logins. Each test logs players into the sanctum, waits out the
 * countdown to get the floor's boss, kills bosses with overwhelming damage credited to a player
 * and ticks the server so the manager moves on, then reads the session, inventory, advancements
 * and messages.
 */
package com.u888.spireofechoes.manager;

import static com.u888.spireofechoes.manager.TowerSessionManager.getSession;
import static com.u888.spireofechoes.manager.TowerSessionManager.startRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;
import com.u888.spireofechoes.core.init.EntityInit;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.entity.SpireGuideEntity;
import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Tower runs as players play them; every test's players log out after it, which ends their runs. */
class TowerRunTest extends ServerTest {
    static ServerLevel trials;

    @BeforeAll
    static void start() {
        trials = test.level("spireofechoes:trials");
        // Registers eleven boss types at 300 HP each so the floor bosses resolve; the 450 and 900
        // health figures below are multiples of this 300.
        for (String id : List.of("eeeabsmobs:immortal_executioner", "eeeabsmobs:nameless_guardian", "eeeabsmobs:immortal",
                "torchesbecomesunlight:pursuer", "torchesbecomesunlight:frostnova", "torchesbecomesunlight:patriot",
                "torchesbecomesunlight:red", "roaring:roaring_knight", "nightfall_invade:lullaby", "nightfall_invade:agony",
                "efnbossesvjakr:shadow_knight")) {
            TestServer.registerBoss(id, 300.0D);
        }
    }

    @AfterEach
    void logOut() {
        // Iterates over a copy because removing a player changes the live player list.
        List.copyOf(test.server.m_6846_().m_11314_()).forEach(test.server.m_6846_()::m_11286_);
    }

    static ServerPlayer login(String name) {
        // Every login lands at the same sanctum point, so players logged in this way stand
        // together for party range checks.
        return test.login(name, "tcrcore:sanctum", -2.5D, 73.0D, -190.5D);
    }

    /** Picks the difficulty from the dialog of a guide standing by the player. */
    static void startFromGuide(ServerPlayer player, String difficulty) {
        SpireGuideEntity guide = EntityInit.SPIRE_GUIDE.get().m_20615_(player.m_284548_());
        // The guide is added one block along x from the player before the dialog option for the
        // difficulty is chosen.
        guide.m_6034_(player.m_20185_() + 1, player.m_20186_(), player.m_20189_());
        player.m_284548_().m_7967_(guide);
        TestServer.choose(player, guide, "dialog.spireofechoes.guide." + difficulty);
    }

    static void party(ServerPlayer owner, ServerPlayer... members) {
        Team party = FTBTeamsAPI.api().getManager().createParty(owner);
        for (ServerPlayer p : members) party.addMember(p);
    }

    /** The five-second countdown, then the floor's boss. */
    static LivingEntity countdown(ServerPlayer player) {
        // 100 ticks at 20 ticks a second.
        test.tick(100);
        return getSession(player).getActiveBoss();
    }

    static void die(ServerPlayer player) {
        player.m_6469_(trials.m_269111_().m_269264_(), 1000.0F);
    }

    static int count(ServerPlayer player, Item item) {
        // Sums the sizes of all stacks of the item in the inventory's item list.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
    }

    static boolean awarded(ServerPlayer player, String path) {
        return player.m_8960_().isDone(test.server.m_129889_().m_136041_(new ResourceLocation("spireofechoes", path)));
    }

    static double hubX(TowerSession session) {
        // A session's hub x is the base 6354.5 plus the x of its slot's offset, so runs in
        // different slots stand apart.
        return 6354.5D + TowerSessionManager.SLOT_OFFSETS[session.getSlotId()][0];
    }

    @Test
    void aSoloRunSpawnsTheFloorBossAndAClearPaysAndLeadsToTheNextFloor() {
        ServerPlayer p = login("Solo");
        ModQuests.ENTER_SPIRE.start(p, true);
        startFromGuide(p, "normal");
        TowerSession session = getSession(p);
        assertSame(trials, p.m_9236_());
        // Starting puts the player at its slot's hub x in the trials level and finishes the
        // ENTER_SPIRE quest begun before.
        assertEquals(hubX(session), p.m_20185_());
        assertTrue(ModQuests.ENTER_SPIRE.isFinished(p));

        LivingEntity boss = countdown(p);
        assertEquals("eeeabsmobs:immortal_executioner", ForgeRegistries.ENTITY_TYPES.getKey(boss.m_6095_()).toString());
        assertTrue(boss.m_19880_().contains("spire_boss"));
        assertEquals(p.m_20148_(), boss.getPersistentData().m_128342_("SpireOwnerUUID"));
        // The boss records its owner and a locked max health of 450, 1.5 times the 300 HP
        // registered for it, in a solo NORMAL run.
        assertEquals(450.0D, boss.getPersistentData().m_128459_("SpireLockedMaxHealth"));

        boss.m_6469_(trials.m_269111_().m_269075_(p), 1.0E6F);
        assertEquals(10, count(p, ItemInit.GOLD_COIN.get()));
        assertTrue(awarded(p, "normal/floor1"));
        // 200 ticks after the clear, floor 1 is in the beaten history and the session is counting
        // down to a higher floor.
        test.tick(200);
        assertEquals(List.of(1), session.getBeatenFloorHistory());
        assertTrue(session.isStarting() && session.getCurrentFloor() > 1);
    }

    @Test
    void aPartyRunTakesTheMembersWithinThirtyBlocksAndScalesTheBoss() {
        ServerPlayer ann = login("Ann"), ben = login("Ben");
        // Far stands at x 60, 62.5 blocks from the others at -2.5, so it is past the thirty-block
        // reach and gets no session.
        ServerPlayer far = test.login("Far", "tcrcore:sanctum", 60.0D, 73.0D, -190.5D);
        party(ann, ben, far);
        startFromGuide(ann, "hard");
        assertSame(getSession(ann), getSession(ben));
        assertSame(trials, ben.m_9236_());
        assertNull(getSession(far));
        // 300 HP, times 2 on HARD, times 1.5 for two players
        assertEquals(900.0F, countdown(ann).m_21233_());
    }

    @Test
    void parallelRunsTakeFreeSlotsUntilNoneIsLeft() {
        // Fills every slot; the distinct slot ids then equal the number of offsets, so no two
        // sessions share one.
        for (int i = 0; i < TowerSessionManager.SLOT_OFFSETS.length; i++) startRun(login("Slot" + i), TowerDifficulty.EASY);
        assertEquals(TowerSessionManager.SLOT_OFFSETS.length,
                TowerSessionManager.activeSessions.values().stream().mapToInt(TowerSession::getSlotId).distinct().count());
        ServerPlayer late = login("Late");
        // With no slot free, the start gives no session and sends tower_full.
        startRun(late, TowerDifficulty.EASY);
        assertNull(getSession(late));
        assertTrue(TestServer.messages(late).contains("spireofechoes.message.tower_full"));
    }

    @Test
    void aNormalDeathRetriesTheFloorAfterRespawnAtTheSlotHub() {
        ServerPlayer p = login("Nora");
        startRun(p, TowerDifficulty.NORMAL);
        TowerSession session = getSession(p);
        LivingEntity boss = countdown(p);
        die(p);
        assertTrue(boss.m_213877_());

        // Respawning returns a new player object, so later checks use back.
        ServerPlayer back = test.server.m_6846_().m_11236_(p, false);
        assertSame(trials, back.m_9236_());
        assertEquals(hubX(session), back.m_20185_());
        assertSame(session, getSession(back));
        LivingEntity again = countdown(back);
        assertNotSame(boss, again);
        assertTrue(again.m_6084_());
        // The retry spawns a fresh, live boss and the floor stays 1.
        assertEquals(1, session.getCurrentFloor());
    }

    @Test
    void aHardDeathWithATeammateLeftMakesTheDeadOneASpectator() {
        ServerPlayer hana = login("Hana"), hugo = login("Hugo");
        party(hana, hugo);
        startRun(hana, TowerDifficulty.HARD);
        LivingEntity boss = countdown(hana);
        die(hana);
        assertNull(getSession(hana));
        // The dead player leaves the session and is mapped to the teammate's UUID, while the boss
        // keeps fighting.
        assertEquals(hugo.m_20148_(), TowerSessionManager.spectators.get(hana.m_20148_()));
        assertTrue(boss.m_6084_());

        ServerPlayer back = test.server.m_6846_().m_11236_(hana, false);
        // One tick after respawning, the player is in spectator mode and still in the map, and the
        // teammate's boss is unchanged.
        test.tick(1);
        assertEquals(GameType.SPECTATOR, back.f_8941_.m_9290_());
        assertTrue(TowerSessionManager.spectators.containsKey(back.m_20148_()));
        assertSame(boss, getSession(hugo).getActiveBoss());
    }

    @ParameterizedTest
    @ValueSource(strings = {"time", "logout", "dimension", "totem"})
    void theRunEndsForThePlayerOn(String cause) {
        ServerPlayer p = login("End" + cause);
        startRun(p, TowerDifficulty.HELL);
        LivingEntity boss = countdown(p);
        switch (cause) {
            // 240 times 20 ticks is four minutes of game time at 20 ticks a second, after which
            // the run has ended.
            case "time" -> test.tick(240 * 20);
            case "logout" -> test.server.m_6846_().m_11286_(p);
            case "dimension" -> p.m_8999_(test.level("minecraft:overworld"), 0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
            // The totem case puts an item in the off hand before a lethal hit, and the run still
            // ends.
            default -> {
                p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42747_));
                die(p);
            }
        }
        assertNull(getSession(p));
        assertTrue(boss.m_213877_());
    }

    @Test
    void anEasyDeathSavesTheFloorForTheNextLoginAndAFullEasyRunGivesTheEasyPouch() {
        ServerPlayer p = login("Eve");
        startRun(p, TowerDifficulty.EASY);
        // Clears floor 1, moves on after 200 ticks, then dies on floor 2, which ends the session.
        countdown(p).m_6469_(trials.m_269111_().m_269075_(p), 1.0E6F);
        test.tick(200);
        countdown(p);
        die(p);
        assertNull(getSession(p));
        // Respawns and then disconnects the player, so the login below is a fresh one.
        test.server.m_6846_().m_11286_(test.server.m_6846_().m_11236_(p, false));
        p = login("Eve");
        startFromGuide(p, "easy");
        LivingEntity boss = null;
        // After the fresh login the guide resumes at floor 2, and floors 2 to 12 are cleared in
        // turn; the twelfth boss is a SamsaraBossEntity.
        for (int floor = 2; floor <= 12; floor++) {
            assertEquals(floor, getSession(p).getCurrentFloor());
            boss = countdown(p);
            boss.m_6469_(trials.m_269111_().m_269075_(p), 1.0E6F);
            test.tick(200);
        }
        assertInstanceOf(SamsaraBossEntity.class, boss);
        assertNull(getSession(p));
        // Finishing floor 12 ends the session, gives one easy pouch and the easy/floor12
        // advancement, and removes the saved last floor.
        assertEquals(1, count(p, ItemInit.EASY_SPIRE_POUCH.get()));
        assertTrue(awarded(p, "easy/floor12"));
        assertFalse(p.getPersistentData().m_128441_("SpireEasyLastFloor"));
    }
}
