/*
 * Checks that a boss spawned near two players on HARD difficulty has its health, attack damage and
 * armor scaled once by the combined player and difficulty factor, and that each nearby player is
 * warned exactly once.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.*;

import com.p1nero.tcrcore.save_data.TCRMainLevelSaveData;
import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class BossScalingHandlerTest extends ServerTest {
    @Test
    void aBossNearTwoPlayersOnHardIsScaledOnceAndWarnsThem() {
        // Difficulty is read from the core mod's saved data, not from the level's own setting.
        TCRMainLevelSaveData.get(test.server).setDifficulty(Difficulty.HARD);
        List<ServerPlayer> players = List.of(test.login("Alex", "minecraft:overworld", 10.0, 64.0, 0.0),
                test.login("Sam", "minecraft:overworld", -10.0, 64.0, 0.0));

        // The registered 100 health is not what gets scaled: 810 is 2.025 times 400, the handler's
        // own base for this boss.
        LivingEntity boss = test.spawn(TestServer.registerBoss("epic_mobs:frost_knight", 100.0), "minecraft:overworld", 0.0, 64.0, 0.0);

        // 2 players give 1.5 and HARD 1.35: 2.025 times the frost knight's 400 / 14 / 10.
        assertEquals(810.0, boss.m_21223_(), 1e-6);
        assertEquals(810.0, boss.m_21233_(), 1e-6);
        assertEquals(28.35, boss.m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(20.25, boss.m_21133_(Attributes.f_22284_), 1e-6);
        // Each player's whole message list equals one warning, so scaling ran once and sent
        // nothing else.
        for (ServerPlayer p : players) assertEquals(List.of("spireofechoes.message.boss_scaling_warning"), TestServer.messages(p));
    }
}
