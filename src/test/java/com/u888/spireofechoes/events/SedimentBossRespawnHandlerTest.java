/*
 * Checks that a sediment boss guards an arena around its recorded spawn point against block
 * breaking, and that a slain one comes back there after about a minute. The point is kept in the
 * boss's persistent data as a packed block position, and the arena follows that stored point
 * rather than where the boss stands.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.*;

import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SedimentBossRespawnHandlerTest extends ServerTest {
    static final String SEDIMENT = "spireofechoes:sediment";
    static ServerLevel sediment;

    @BeforeAll
    static void start() {
        sediment = test.level(SEDIMENT);
    }

    /**
     * Places a block with flags 3 first so there is something to break, then returns whether the
     * player's own break attempt went through.
     */
    static boolean breaks(ServerPlayer player, BlockPos pos) {
        sediment.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        return player.f_8941_.m_9280_(pos);
    }

    @Test
    void aSlainBossGuardsItsArenaAndReturnsThereAfterAMinute() throws InterruptedException {
        EntityType<TestServer.Boss> bronzer = TestServer.registerBoss("epic_mobs:bronzer", 100.0);
        BlockPos center = new BlockPos(100, 64, 100);
        ServerPlayer alex = test.enter("Alex", SEDIMENT, 105.0, 64.0, 100.0);
        test.spawn(bronzer, SEDIMENT, 100.5, 64.0, 100.5).m_6469_(sediment.m_269111_().m_269075_(alex), 1.0E6F);

        // Ten blocks from the center is inside the arena and forty is outside, so the radius lies
        // between them.
        assertFalse(breaks(alex, center.m_7918_(10, 0, 0)));
        assertTrue(TestServer.messages(alex).contains("spireofechoes.message.cannot_break_arena"));
        assertTrue(breaks(alex, center.m_7918_(40, 0, 0)));

        // Each round runs one tick and sleeps 50 ms, then looks for a live bronzer within 2 blocks
        // of the center; the loop gives up after 75 seconds of wall time.
        long started = System.nanoTime();
        List<LivingEntity> back;
        do {
            test.tick(1);
            Thread.sleep(50);
            back = sediment.m_6443_(LivingEntity.class, new AABB(center).m_82400_(2.0), e -> e.m_6084_() && e.m_6095_() == bronzer);
        } while (back.isEmpty() && System.nanoTime() - started < 75_000_000_000L);
        assertTrue(System.nanoTime() - started >= 59_000_000_000L);
        // The returned bronzer carries the center, packed to a long, as its spawn point.
        assertEquals(center.m_121878_(), back.get(0).getPersistentData().m_128454_("OriginalSpawnPos"));
    }

    @Test
    void aBossLoadedWithItsArenaGuardsItAgainstAllButOperators() {
        ServerPlayer bea = test.enter("Bea", SEDIMENT, 500.0, 64.0, 500.0);
        LivingEntity kraken = TestServer.registerBoss("block_factorys_bosses:kraken", 100.0).m_20615_(sediment);
        // The boss stands 20 blocks east of its stored origin, so a break 10 blocks from the
        // origin tests the stored point, not the boss's position.
        kraken.getPersistentData().m_128356_("OriginalSpawnPos", new BlockPos(500, 64, 500).m_121878_());
        kraken.m_6034_(520.0, 64.0, 500.0);
        sediment.m_7967_(kraken);

        assertFalse(breaks(bea, new BlockPos(500, 64, 510)));
        // Making the player an operator lifts the guard.
        test.server.m_6846_().m_5749_(bea.m_36316_());
        assertTrue(breaks(bea, new BlockPos(500, 64, 510)));
    }
}
