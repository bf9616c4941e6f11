/*
 * Checks the sanctum's one-time setup on one shared server whose ticks carry over from test to
 * test, so the order matters. The first tick applies block migrations and records version 4. A
 * guide appears once, 100 ticks after a player arrives. The three traders spawn once, and a copy
 * of one is cleared away.
 */
package com.u888.spireofechoes.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.core.init.BlockInit;
import com.u888.spireofechoes.entity.SpireGuideEntity;
import com.u888.spireofechoes.entity.trader.AbstractSpireTrader;
import com.u888.spireofechoes.entity.trader.GarrickEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** One server for the class: the sanctum steps run in order as the ticks go by. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SanctumTest extends ServerTest {
    static ServerLevel sanctum;

    @BeforeAll
    static void start() {
        sanctum = test.level("tcrcore:sanctum");
    }

    static void tick(int times) {
        test.tick(times);
    }

    static List<Entity> all(Class<?> type) {
        List<Entity> found = new ArrayList<>();
        // isInstance also matches subclasses, so passing AbstractSpireTrader finds every kind of
        // trader.
        sanctum.m_142646_().m_142273_().forEach(e -> { if (type.isInstance(e)) found.add(e); });
        return found;
    }

    @Test
    @Order(1)
    void migrationsClearAndPlaceOnFirstTickAndRecordTheVersion() {
        BlockPos barrier = new BlockPos(-110, 90, -60);
        BlockPos stone = new BlockPos(-110, 91, -60);
        BlockPos cleared = new BlockPos(-119, 82, -45);
        // Flag 3 updates neighbours and sends the change to clients; these blocks are set before
        // the first tick so the migrations meet them.
        sanctum.m_7731_(barrier, Blocks.f_50375_.m_49966_(), 3);
        sanctum.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        sanctum.m_7731_(cleared, Blocks.f_50069_.m_49966_(), 3);

        tick(1);

        assertTrue(sanctum.m_8055_(barrier).m_60795_());
        assertTrue(sanctum.m_8055_(stone).m_60713_(Blocks.f_50069_));
        assertTrue(sanctum.m_8055_(cleared).m_60795_());
        assertTrue(sanctum.m_8055_(new BlockPos(-116, 79, -44)).m_60713_(BlockInit.ALCHEMY_DESK.get()));
        assertEquals(Direction.NORTH, sanctum.m_8055_(new BlockPos(-248, 79, -131)).m_61143_(HorizontalDirectionalBlock.f_54117_));
        assertEquals(4, SanctumMigrationManager.getData(sanctum).appliedVersion);
    }

    @Test
    @Order(2)
    void guideArrivesOnceAfterAHundredTicksWithAPlayerThere() {
        BlockPos barrier = new BlockPos(118, 136, -19);
        sanctum.m_7731_(barrier, Blocks.f_50375_.m_49966_(), 3);
        // Twenty ticks with no player in the sanctum must not bring the guide.
        tick(20);
        assertTrue(all(SpireGuideEntity.class).isEmpty());

        test.login("Alex", "tcrcore:sanctum", -2.5, 73.0, -190.5);
        // Counting from the login, there is no guide after 99 ticks and one after 100.
        tick(99);
        assertTrue(all(SpireGuideEntity.class).isEmpty());
        tick(1);

        List<Entity> guides = all(SpireGuideEntity.class);
        assertEquals(1, guides.size());
        assertEquals("???", guides.get(0).m_7770_().getString());
        assertTrue(sanctum.m_8055_(barrier).m_60795_());
        // Discarding the guide and waiting 300 ticks checks that it is not spawned again; test 3
        // finds spire_guide in spawnedNpcs.
        guides.get(0).m_146870_();
        tick(300);
        assertTrue(all(SpireGuideEntity.class).isEmpty());
    }

    @Test
    @Order(3)
    void tradersSpawnOnceAndADuplicateIsRemoved() {
        // This test adds no player before counting, so the traders already exist from earlier
        // ticks.
        assertEquals(3, all(AbstractSpireTrader.class).size());
        assertEquals(Set.of("spire_guide", "aldous", "garrick", "vesper"), SanctumMigrationManager.getData(sanctum).spawnedNpcs);

        Entity garrick = all(GarrickEntity.class).get(0);
        // A second Garrick one block east of the first; after 200 ticks only one may remain,
        // though the test does not check which.
        GarrickEntity copy = (GarrickEntity) garrick.m_6095_().m_20615_(sanctum);
        copy.m_6034_(garrick.m_20185_() + 1, garrick.m_20186_(), garrick.m_20189_());
        sanctum.m_7967_(copy);
        tick(200);

        assertEquals(1, all(GarrickEntity.class).size());
        assertFalse(all(GarrickEntity.class).get(0).m_213877_());
    }
}
