/*
 * Checks the quest markers for the sediment arenas on one server shared by three tests that run in
 * a fixed order. start places one arena per boss in the sediment generator. Entering or logging in
 * there starts the kill quests and sends waypoint packets to the player and their party. Later
 * tests move an arena nearer, report quests with no usable arena, and kill each boss to see its
 * marker removed and the chain close. marks filters the sent packets by the waypoint key built
 * from a structure id.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.network.packet.clientbound.AddXaeroWaypointPacket;
import com.p1nero.tcrcore.network.packet.clientbound.RemoveXaeroWaypointPacket;
import com.u888.spireofechoes.TestServer;
import com.u888.spireofechoes.core.init.ModQuests;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Epic Mobs' arenas stand in the sediment; players enter it, log in there and kill its bosses. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QuestMarkerTest {
    /**
     * Each pair is a boss id and its arena structure id, both under the epic_mobs namespace.
     */
    static final String[][] ARENAS = {{"frost_knight", "frost_base"}, {"infernal_fight", "infernal_arena"},
            {"phoenix_fight", "emerald_fortress"}, {"bronzer", "bronzer_arena"}};
    @TempDir
    static Path gameDir;
    static TestServer test;
    static ServerLevel sediment;
    static Registry<Structure> structures;
    static ServerPlayer alex, bea;
    /**
     * Filled in start in the same order as ARENAS, so BOSSES[i] belongs to arena i.
     */
    static final EntityType<?>[] BOSSES = new EntityType<?>[ARENAS.length];

    @BeforeAll
    static void start() {
        test = new TestServer(gameDir);
        sediment = test.level("spireofechoes:sediment");
        structures = test.server.registryAccess().registryOrThrow(Registries.STRUCTURE);
        // Arena i is placed at x 100 times i, y 64, z 200, so arenas sit at x 0, 100, 200 and 300.
        for (int i = 0; i < ARENAS.length; i++) {
            BOSSES[i] = TestServer.registerBoss("epic_mobs:" + ARENAS[i][0], 300);
            place("epic_mobs:" + ARENAS[i][1], new BlockPos(100 * i, 64, 200));
        }
    }

    static void place(String id, BlockPos pos) {
        ResourceLocation rl = new ResourceLocation(id);
        // Registers an empty structure only when the id is new; placing an id again adds another
        // start, as the second test does for frost_base.
        if (structures.m_7745_(rl) == null) Registry.m_122965_(structures, rl, new Structure());
        sediment.m_7726_().getGenerator().addStructureStart(structures.getHolder(ResourceKey.m_135785_(Registries.STRUCTURE, rl)).get(), pos);
    }

    static boolean told(ServerPlayer player, String message) {
        return TestServer.messages(player).contains("spireofechoes.message." + message);
    }

    /** The waypoint packets the player got for an arena, in order. */
    static List<Object> marks(ServerPlayer player, String structure) {
        // The waypoint key replaces the colon with an underscore, so epic_mobs:frost_base becomes
        // spire_mark_epic_mobs_frost_base.
        String key = "spire_mark_" + structure.replace(":", "_");
        return player.f_8906_.sent.stream().filter(p -> p instanceof AddXaeroWaypointPacket a && a.key().equals(key)
                || p instanceof RemoveXaeroWaypointPacket r && r.key().equals(key)).toList();
    }

    static long count(ServerPlayer player, Class<?> type, String structure) {
        return marks(player, structure).stream().filter(type::isInstance).count();
    }

    @Test
    @Order(1)
    void enteringOrLoggingInStartsTheQuestsAndMarksTheArenasForTheParty() {
        alex = test.login("Alex", "tcrcore:sanctum", 0, 73, 0);
        bea = test.login("Bea", "tcrcore:sanctum", 0, 73, 0);
        // Alex and bea form one party, so markers sent for one member also reach the other.
        Team party = FTBTeamsAPI.api().getManager().createParty(alex);
        party.addMember(bea);

        // Bea enters first and alex second, so bea receives marks both for her own entry and for
        // alex's.
        bea.m_8999_(sediment, 0, 64, 0, 0, 0);
        alex.m_8999_(sediment, 10, 64, 0, 0, 0);

        assertTrue(TCRQuestManager.hasQuest(alex, ModQuests.KILL_FROST_KNIGHT));
        assertFalse(TCRQuestManager.hasQuest(alex, ModQuests.KILL_KRAKEN));
        // The frost base sits at y 64 and the waypoint at y 134, 70 blocks above the arena.
        assertEquals(new BlockPos(0, 134, 200), ((AddXaeroWaypointPacket) marks(alex, "epic_mobs:frost_base").get(0)).pos());
        for (String[] arena : ARENAS) {
            assertEquals(1, count(alex, AddXaeroWaypointPacket.class, "epic_mobs:" + arena[1]));
            // Each arena gets one add for alex and two for bea.
            assertEquals(2, count(bea, AddXaeroWaypointPacket.class, "epic_mobs:" + arena[1]));
        }

        // Logging in directly in the sediment starts the quests and marks arenas just like
        // entering it does.
        ServerPlayer cid = test.login("Cid", "spireofechoes:sediment", 5, 64, 5);
        assertTrue(TCRQuestManager.hasQuest(cid, ModQuests.KILL_BRONZE_GUARD));
        assertEquals(1, count(cid, AddXaeroWaypointPacket.class, "epic_mobs:bronzer_arena"));
    }

    @Test
    @Order(2)
    void missingOrUnplacedArenasAreReportedAndANearerOneMovesTheMarker() {
        // A second frost base at 40, 70, 60 is much closer to where dan arrives than the first one
        // at 0, 64, 200.
        place("epic_mobs:frost_base", new BlockPos(40, 70, 60));
        // The sandworm nest is registered but never placed, while the kraken ship structure is
        // never registered.
        Registry.m_122965_(structures, new ResourceLocation("block_factorys_bosses:sandworm_nest"), new Structure());
        ServerPlayer dan = test.login("Dan", "tcrcore:sanctum", 0, 73, 0);
        ModQuests.KILL_SANDWORM.start(dan, false);
        ModQuests.KILL_KRAKEN.start(dan, false);

        dan.m_8999_(sediment, 30, 64, 60, 0, 0);

        // The unplaced nest gives the no-trace message, and the unregistered kraken ship gives the
        // debug line naming its id.
        assertTrue(told(dan, "no_quest_trace"));
        assertTrue(TestServer.messages(dan).contains("[DEBUG] Structure registry'de yok: block_factorys_bosses:kraken_ship"));
        // Moving to the nearer frost base removes the old marker once.
        assertEquals(1, count(dan, RemoveXaeroWaypointPacket.class, "epic_mobs:frost_base"));
        // The new tracking position is again 70 above the arena, 70 + 70 = 140.
        assertEquals(new BlockPos(40, 140, 60), ModQuests.KILL_FROST_KNIGHT.getTrackingPos());
    }

    @Test
    @Order(3)
    void killingTheFourArenaBossesRefreshesTheMarkersAndClosesTheChain() {
        for (int i = 0; i < ARENAS.length; i++) {
            Entity boss = BOSSES[i].m_20615_(sediment);
            // Each boss spawns at 15, 64, 30, and 10000 damage from alex kills it outright since
            // it has 300 health.
            boss.m_6034_(15, 64, 30);
            sediment.m_7967_(boss);
            boss.m_6469_(sediment.m_269111_().m_269075_(alex), 10000);

            List<Object> marks = marks(alex, "epic_mobs:" + ARENAS[i][1]);
            // The last packet for that arena's key must be a removal; the arena name is the
            // failure message.
            assertTrue(marks.get(marks.size() - 1) instanceof RemoveXaeroWaypointPacket, ARENAS[i][1]);
        }
        // Both party members are told the map is updating, finish ENTER_SEDIMENT and get the outro
        // quest with its message.
        for (ServerPlayer player : List.of(alex, bea)) {
            assertTrue(told(player, "boss_down_updating_map"));
            assertTrue(ModQuests.ENTER_SEDIMENT.isFinished(player));
            assertTrue(TCRQuestManager.hasQuest(player, ModQuests.TALK_TO_AINE_OUTRO));
            assertTrue(told(player, "aine_calling"));
        }
    }
}
