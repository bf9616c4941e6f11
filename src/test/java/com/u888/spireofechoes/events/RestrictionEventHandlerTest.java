/*
 * Checks level restrictions by trying real spawns: the trials level refuses falling blocks and
 * natural spawns but takes spawner mobs, and some mod namespaces are refused per level.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.*;

import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class RestrictionEventHandlerTest extends ServerTest {
    /**
     * Registers a 20 HP boss type under id, creates one in the named level and returns the level's
     * answer to adding it.
     */
    static boolean joins(String id, String levelId) {
        return test.level(levelId).m_7967_(TestServer.registerBoss(id, 20.0).m_20615_(test.level(levelId)));
    }

    @Test
    void trialsRefuseFallingBlocksAndNaturalSpawnsAndOtherLevelsTheBlockedModsAsWritten() {
        ServerLevel trials = test.level("spireofechoes:trials");
        EntityType<TestServer.Boss> ghoul = TestServer.registerBoss("somemod:ghoul", 20.0);

        FallingBlockEntity sand = FallingBlockEntity.m_201971_(trials, BlockPos.f_121853_, Blocks.f_50069_.m_49966_());
        // Looking the falling block up by its id finds nothing, so the trials level did not keep
        // it.
        assertNull(trials.m_6815_(sand.m_19879_()));
        assertNull(NaturalSpawner.spawnMob(trials, ghoul, BlockPos.f_121853_, MobSpawnType.NATURAL));
        assertNotNull(NaturalSpawner.spawnMob(trials, ghoul, BlockPos.f_121853_, MobSpawnType.SPAWNER));
        assertTrue(joins("nightfall_invade:shade", "spireofechoes:trials"));

        // Namespaces are matched exactly as listed: "eeaabs" is refused in the overworld while the
        // differently spelled "eeeabsmobs" is let in.
        assertFalse(joins("roaring:wyvern", "spireofechoes:sediment"));
        assertFalse(joins("eeaabs:brute", "minecraft:overworld"));
        assertTrue(joins("eeeabsmobs:brute", "minecraft:overworld"));
    }
}
