/*
 * Tests Samsara's attacks on one player that all tests share. Setup puts the player in the trials
 * level with 100 health. Each test spawns a new boss beside them, lets it land a set number of
 * attacks and checks the last hit's damage and the f_19597_ effect left behind.
 */
package com.u888.spireofechoes.entity.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u888.spireofechoes.TestServer;
import com.u888.spireofechoes.core.init.EntityInit;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class SamsaraBossEntityTest {
    @TempDir
    static Path gameDir;
    static ServerLevel trials;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        TestServer test = new TestServer(gameDir);
        trials = test.level("spireofechoes:trials");
        player = test.login("Steve", "tcrcore:sanctum", 0, 73, 0);
        // One block along x from where spawnSamsara places the boss.
        player.m_8999_(trials, 6355.5, 74, 5551.5, 0, 0);
        // Max health is raised before health is set, so the 100 fits within the maximum.
        player.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        player.m_21153_(100.0F);
    }

    static SamsaraBossEntity spawnSamsara() {
        SamsaraBossEntity samsara = EntityInit.SAMSARA.get().m_20615_(trials);
        samsara.m_6034_(6354.5, 74, 5551.5);
        // Carries the same spire_boss marker that TowerSessionManager gives a run's boss.
        samsara.m_20049_("spire_boss");
        trials.m_7967_(samsara);
        return samsara;
    }

    /** Lets Samsara land its attacks up to the given one, healing the player in between; the damage of the last. */
    static float hitWith(SamsaraBossEntity samsara, int attack) {
        // Starts at 0, so an attack count of 0 would report 100.
        float health = 0;
        for (int i = 0; i < attack; i++) {
            // Health and the effect are reset before each attack, so only the last attack shows in
            // the result: hitWith(samsara, 8) makes eight attacks and returns the damage of the
            // eighth.
            player.m_21153_(100.0F);
            player.m_21195_(MobEffects.f_19597_);
            samsara.m_7327_(player);
            health = player.m_21223_();
        }
        return 100.0F - health;
    }

    @Test
    void anUnguardedNormalHitIsUntouched() {
        assertEquals(12.0F, hitWith(spawnSamsara(), 1), 0.001F);
        assertFalse(player.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void theUltimateHitsForAFixedTwentyWithItsEffect() {
        assertEquals(20.0F, hitWith(spawnSamsara(), 8), 0.001F);
        assertEquals(3, player.m_21124_(MobEffects.f_19597_).m_19564_());
    }

    @Test
    void guardedHeavyHitGetsItsEffect() {
        // Guarding is switched on for the shared player here and switched off at the end of this
        // test.
        EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class).setGuarding(true);
        hitWith(spawnSamsara(), 4);
        assertTrue(player.m_21023_(MobEffects.f_19597_));
        assertEquals(1, player.m_21124_(MobEffects.f_19597_).m_19564_());
        EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class).setGuarding(false);
    }
}
