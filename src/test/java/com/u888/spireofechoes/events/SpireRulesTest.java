/*
 * Exercises the rules for players in the trials level outside a tower run: block protection, mob
 * deaths without loot, exclusion of vanilla mobs, return of players who stray from the hub, reset
 * of players logging in there, handling of the yamato blade, disabled weapons, limits on Epic
 * Fight heals and changed damage. Helpers log in a fresh player per test, spawn mobs two blocks
 * beside a player and count loose loot, and the tests check the message keys each player was sent.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/** Players in the trials outside any tower run. */
class SpireRulesTest extends ServerTest {
    static ServerLevel trials;
    static EntityType<Looter> looter;
    static EntityType<TestServer.Boss> red;
    static Item yamato;
    /**
     * Appended to each visitor's name, so every call of inTrials logs in a new player.
     */
    static int players;

    @BeforeAll
    static void start() {
        trials = test.level("spireofechoes:trials");
        // Builds a 1 by 2 monster type under its own id and registers it with monster attributes,
        // so it acts as another mod's mob and not a vanilla one.
        looter = EntityType.Builder.<Looter>m_20704_(Looter::new, MobCategory.MONSTER).m_20699_(1, 2).m_20712_("testmobs:looter");
        ForgeRegistries.ENTITY_TYPES.register("testmobs:looter", looter);
        DefaultAttributes.put(looter, Monster.m_33035_().m_22265_());
        red = TestServer.registerBoss("torchesbecomesunlight:red", 100);
        yamato = TestServer.registerItem("testblades:yamato");
    }

    /** Another mod's mob with loot. */
    static class Looter extends TestServer.Boss {
        Looter(EntityType<Looter> type, Level level) {
            super(type, level);
        }

        @Override
        protected void dropDeathLoot(List<ItemEntity> drops) {
            drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), new ItemStack(Items.f_42406_)));
        }
    }

    static boolean told(ServerPlayer player, String message) {
        return TestServer.messages(player).contains("spireofechoes.message." + message);
    }

    /** A survival player sent to the hub, where tower runs start. */
    static ServerPlayer inTrials() {
        // Logs in at the sanctum, then moves into the trials at the hub point, whose z of 5551.5
        // is where stray players are sent back.
        ServerPlayer player = test.login("Visitor" + players++, "tcrcore:sanctum", 0, 73, 0);
        player.m_8999_(trials, 6354.5, 74, 5551.5, 0, 0);
        return player;
    }

    static LivingEntity spawn(EntityType<?> type, ServerLevel level, ServerPlayer near) {
        LivingEntity mob = (LivingEntity) type.m_20615_(level);
        mob.m_6034_(near.m_20185_() + 2, near.m_20186_(), near.m_20189_());
        level.m_7967_(mob);
        return mob;
    }

    static int loot(ServerLevel level) {
        // A one-element array holds the count because the lambda cannot assign a local; experience
        // orbs count as loot too.
        int[] found = {0};
        level.m_142646_().m_142273_().forEach(e -> found[0] += e instanceof ItemEntity || e instanceof ExperienceOrb ? 1 : 0);
        return found[0];
    }

    @Test
    void blocksAreProtectedFromPlayersButOperators() {
        ServerPlayer player = inTrials();
        BlockPos pos = new BlockPos(6356, 73, 5551);
        trials.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        assertFalse(player.f_8941_.m_9280_(pos));
        // Placing on the block above is refused as well, and the refusal sends block_protected.
        assertFalse(player.f_8941_.placeBlock(pos.m_7494_(), Blocks.f_50069_.m_49966_()));
        assertTrue(told(player, "block_protected"));
        test.server.m_6846_().m_5749_(player.m_36316_());
        assertTrue(player.f_8941_.m_9280_(pos));
    }

    @Test
    void mobsDropNothingAndVanillaMonstersStayOut() {
        ServerPlayer player = inTrials();
        spawn(looter, trials, player).m_6469_(trials.m_269111_().m_269075_(player), 100);
        // Killing the looter in trials leaves neither its stack nor any experience; the same kill
        // in the overworld leaves two pieces, the stack plus one more item or orb.
        assertEquals(0, loot(trials));
        ServerLevel overworld = test.level("minecraft:overworld");
        spawn(looter, overworld, player).m_6469_(overworld.m_269111_().m_269075_(player), 100);
        assertEquals(2, loot(overworld));

        // A vanilla type is refused outright in the trials level.
        assertFalse(trials.m_7967_(EntityType.f_20501_.m_20615_(trials)));
    }

    @Test
    void strayPlayersAreSentBackAndThoseLoggingInAreWipedToTheSanctum() {
        ServerPlayer stray = inTrials();
        stray.m_8999_(trials, 0, 74, 0, 0, 0);
        // One tick is enough for the player, thousands of blocks off in z, to be moved back to the
        // hub's z of 5551.5.
        test.tick(1);
        assertEquals(5551.5, stray.m_20189_());
        assertTrue(told(stray, "quarantine_return"));

        LivingEntity boss = spawn(red, trials, stray);
        boss.m_20049_("spire_boss");
        // Logging in straight into trials removes the tagged boss nearby and puts the player in
        // the sanctum; this key has a different prefix from the others, so told cannot check it.
        ServerPlayer back = test.login("Returning", "spireofechoes:trials", stray.m_20185_(), 74, stray.m_20189_());
        assertTrue(boss.m_213877_());
        assertEquals(test.level("tcrcore:sanctum"), back.m_9236_());
        assertTrue(TestServer.messages(back).contains("message.spireofechoes.session_reset_disconnect"));
    }

    @Test
    void yamatosGoToTheEnderChestOrAreSealedWhenItIsFullUntilTheirFirstHitOutside() {
        ServerPlayer player = inTrials();
        // A yamato put in slot 5 is gone from the inventory after 20 ticks and sits in the first
        // ender chest slot.
        player.m_150109_().m_6836_(5, new ItemStack(yamato));
        test.tick(20);
        assertTrue(player.m_150109_().m_8020_(5).m_41619_());
        assertEquals(yamato, player.m_36327_().m_8020_(0).m_41720_());
        assertTrue(told(player, "yamato_teleported"));

        // Filling all 27 ender chest slots leaves nowhere to move the blade, so the one in the
        // selected slot stays and is sealed.
        for (int i = 0; i < 27; i++) player.m_36327_().m_6836_(i, new ItemStack(Items.f_42383_));
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(yamato));
        test.tick(20);
        LivingEntity mob = spawn(looter, trials, player);
        player.m_5706_(mob);
        // Neither the melee hit nor damage crediting the player as both sources hurts the mob
        // while the blade is sealed.
        mob.m_6469_(trials.m_269111_().m_269104_(player, player), 5);
        assertEquals(mob.m_21233_(), mob.m_21223_());
        assertTrue(told(player, "ender_chest_full_sealed"));

        ServerLevel overworld = test.level("minecraft:overworld");
        player.m_8999_(overworld, 0, 64, 0, 0, 0);
        LivingEntity outside = spawn(looter, overworld, player);
        player.m_5706_(outside);
        // The first hit in the overworld lands and clears the seal flag from the held blade's tag.
        assertTrue(outside.m_21223_() < outside.m_21233_());
        assertFalse(player.m_21205_().m_41783_().m_128471_("spire_sealed_blade"));
    }

    @Test
    void disabledWeaponsCannotStrikeUntilASpireBossDiesNearby() {
        ServerPlayer player = inTrials();
        // as an ultimate hitting the guarding player leaves it
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        // While this flag on the held stack is true, attacks deal nothing and send
        // weapon_disabled.
        player.m_21205_().m_41784_().m_128379_("spire:disabled", true);
        LivingEntity mob = spawn(looter, trials, player);
        player.m_5706_(mob);
        assertEquals(mob.m_21233_(), mob.m_21223_());
        assertTrue(told(player, "weapon_disabled"));

        LivingEntity boss = spawn(red, trials, player);
        boss.m_20049_("spire_boss");
        // Killing a boss tagged spire_boss beside the player lifts the disabled state, so the next
        // attack hurts the mob.
        boss.m_6469_(trials.m_269111_().m_269264_(), 1000);
        player.m_5706_(mob);
        assertTrue(mob.m_21223_() < mob.m_21233_());
    }

    @Test
    void epicFightSkillHealsCountToFiveAndAHitResetsTheCount() {
        ServerPlayer player = inTrials();
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        // The listener heals one point after every hit the player deals, giving one heal attempt
        // per hit.
        patch.getEventListener().addEventListener(PlayerEventListener.EventType.DEALT_DAMAGE_EVENT_DAMAGE, UUID.randomUUID(),
                event -> player.m_5634_(1));
        LivingEntity mob = spawn(looter, trials, player);
        player.m_21153_(10);
        for (int i = 0; i < 4; i++) player.m_5706_(mob);
        // Health stays at 10 through four hits, so those four heals were blocked; the fifth hit
        // takes it to 11.
        assertEquals(10, player.m_21223_());
        assertTrue(told(player, "heal_blocked"));
        player.m_5706_(mob);
        assertEquals(11, player.m_21223_());
        assertTrue(told(player, "heal_active"));

        for (int i = 0; i < 4; i++) player.m_5706_(mob);
        // One point of damage from the mob breaks the combo; health reads 10 after the next hit,
        // so neither the four hits before the break nor the one after healed.
        player.m_6469_(trials.m_269111_().m_269333_(mob), 1);
        assertTrue(told(player, "combo_broken"));
        player.m_5706_(mob);
        assertEquals(10, player.m_21223_(), 0.01);
        // A heal of 2 that no hit caused passes in full, 10 to 12.
        player.m_5634_(2);
        assertEquals(12, player.m_21223_(), 0.01);
    }

    @Test
    void damageRules() {
        ServerPlayer player = inTrials();
        LivingEntity boss = spawn(looter, trials, player);
        boss.m_20049_("spire_boss");
        // The tagged boss stays at full health through the player's punch and 5 damage from
        // another mob; 5 generic damage then lands in full.
        player.m_5706_(boss);
        boss.m_6469_(trials.m_269111_().m_269333_(spawn(looter, trials, player)), 5);
        assertEquals(boss.m_21233_(), boss.m_21223_());
        boss.m_6469_(trials.m_269111_().m_269264_(), 5);
        assertEquals(boss.m_21233_() - 5, boss.m_21223_());

        LivingEntity knight = spawn(red, trials, player);
        knight.m_21153_(40);
        // After the red boss, set to 40 health, deals 8, the player is left at 11.
        player.m_6469_(trials.m_269111_().m_269333_(knight), 8);
        assertEquals(11, player.m_21223_(), 1e-4);

        LivingEntity mob = spawn(looter, trials, player);
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(yamato));
        // Two hits while holding the yamato take just 0.6 off the mob.
        player.m_5706_(mob);
        player.m_5706_(mob);
        assertEquals(mob.m_21233_() - 0.6F, mob.m_21223_(), 1e-4);
        LivingEntity shot = spawn(looter, trials, player);
        // Ten damage with the red boss as direct source and the player as owner takes only 1.
        shot.m_6469_(trials.m_269111_().m_269104_(knight, player), 10);
        assertEquals(shot.m_21233_() - 1, shot.m_21223_(), 1e-4);
    }
}
