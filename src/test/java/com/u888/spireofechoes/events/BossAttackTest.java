/*
 * Checks how the spire boss handler reacts to the Epic Fight animation a boss is playing. play
 * swaps the boss's current animation and ticks once, and the test then reads the scoreboard team,
 * the glow flag in the last entity-data packet sent to the player, and the warning messages. Two
 * more tests run the boss's attack against a blocking player and against a guarding player. The
 * boss, the player and the list of recorded damage sources are static and shared across the tests.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

/** A modded spire boss's animations, as Epic Fight plays them, against a player in the trials. */
class BossAttackTest extends ServerTest {
    /**
     * Spawned once and tagged, so all tests drive the same boss.
     */
    static TestServer.Boss boss;
    static ServerPlayer player;
    /**
     * Collects every damage source seen by the attack event; the ultimate test clears it before
     * its own attack.
     */
    static final List<DamageSource> attacks = new ArrayList<>();

    @BeforeAll
    static void start() {
        // The boss is registered with 300 health and stands two blocks from the player along z.
        boss = test.spawn(TestServer.registerBoss("eeeabsmobs:test_knight", 300), "spireofechoes:trials", 6354.5, 74, 5558.5);
        boss.m_20049_("spire_boss");
        player = test.enter("Steve", "spireofechoes:trials", 6354.5, 74, 5556.5);
        // Max health and health are raised to 40, so the ultimate test can tell a heavy hit from
        // the default 20.
        player.m_21051_(Attributes.f_22276_).m_22100_(40.0);
        player.m_21153_(40.0F);
        // LOWEST priority with cancelled events included records the source even when another
        // listener cancels the attack.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingAttackEvent.class, e -> attacks.add(e.getSource()));
    }

    /**
     * A null name clears the animation instead of building a StaticAnimation.
     */
    static void play(String animation) {
        EpicFightCapabilities.getEntityPatch(boss, MobPatch.class).getAnimator().getPlayer()
                .setPlayAnimation(animation == null ? null : new StaticAnimation(animation));
        test.tick(1);
    }

    static boolean glowSent(boolean on) {
        // Takes only the last entity-data packet sent, reads its first packed value as the flags
        // byte and tests bit 0x40, the glowing flag, against on; with no such packet the answer is
        // false.
        return player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundSetEntityDataPacket).reduce((a, b) -> b)
                .map(p -> (((Byte) ((ClientboundSetEntityDataPacket) p).packedItems().get(0).value()) & 0x40) != 0 == on).orElse(false);
    }

    @Test
    void animationsDriveTheGlowTheTeamColourAndTheWarnings() {
        Scoreboard scoreboard = player.m_284548_().m_6188_();
        // A heavy animation puts the boss in the white team, turns on the glow and warns of a
        // heavy attack.
        play("SMASH_GROUND_ANIMATION1");
        assertEquals("spire_boss_white", scoreboard.m_83500_(boss.m_6302_()).m_5758_());
        assertTrue(glowSent(true));
        assertTrue(TestServer.messages(player).contains("spireofechoes.warn.heavy_attack"));

        // The ultimate animation switches the team colour to red and sends the ultimate warning.
        play("SAKURA_DANCE");
        assertEquals(ChatFormatting.RED, scoreboard.m_83500_(boss.m_6302_()).m_7414_());
        assertTrue(TestServer.messages(player).contains("spireofechoes.warn.ultimate_attack"));

        // An ordinary animation removes the boss from its team and turns the glow off.
        play("biped/living/idle");
        assertNull(scoreboard.m_83500_(boss.m_6302_()));
        assertTrue(glowSent(false));

        // Clearing the animation after a heavy one must reset the team and glow just like a plain
        // animation.
        play("SMASH_GROUND_ANIMATION1");
        play(null);
        assertNull(scoreboard.m_83500_(boss.m_6302_()));
        assertTrue(glowSent(false));
    }

    @Test
    void aHeavyHitOnABlockingPlayerLocksBothHands() {
        // Alex holds a sword and uses the off-hand item to block while the heavy animation is
        // playing, so the boss's attack lands as a heavy hit on a blocker.
        ServerPlayer alex = test.enter("Alex", "spireofechoes:trials", 6356.5, 74, 5556.5);
        alex.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        alex.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_));
        alex.m_6672_(InteractionHand.OFF_HAND);
        play("SMASH_GROUND_ANIMATION1");
        boss.m_7327_(alex);

        // Both held items are on cooldown afterwards, locking both hands.
        assertTrue(alex.m_36335_().m_41519_(Items.f_42383_));
        assertTrue(alex.m_36335_().m_41519_(Items.f_42740_));
    }

    @Test
    void anUltimateOnAGuardingPlayerIsResentUndodgeableDealsTheFixedDamageAndDisablesTheWeapon() {
        play("SAKURA_DANCE");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class).setGuarding(true);
        attacks.clear();
        // The ultimate plays while Steve guards with a sword, so the handler must resend the
        // attack instead of letting the guard take it.
        boss.m_7327_(player);

        TagKey<DamageType> bypassDodge = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("epicfight", "bypass_dodge"));
        // The resent attack carries the epicfight bypass_dodge damage type tag.
        assertTrue(attacks.stream().anyMatch(source -> source.m_269533_(bypassDodge)));
        assertTrue(player.m_21205_().m_41783_().m_128471_("spire:disabled"));
        // Steve started at 40, so falling below 20 means the hit went through the guard for more
        // than 20.
        assertTrue(player.m_21223_() < 20.0F);
        // Guarding is turned off again because the player is shared with the other tests.
        EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class).setGuarding(false);
    }
}
