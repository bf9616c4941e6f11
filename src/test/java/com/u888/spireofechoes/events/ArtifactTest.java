/*
 * Checks each artifact's combat effect on a shared server started once for the whole class. Every
 * test logs in a fresh player through wearer, spawns a registered test mob next to them with
 * spawn, and measures the result. hit measures outgoing damage and hitPlayer deals incoming
 * damage. The server, level, mob types and player counter are static and shared by all tests, so
 * players are placed far apart to keep them from meeting.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u888.spireofechoes.TestServer;
import com.u888.spireofechoes.core.init.ItemInit;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.theillusivec4.curios.api.CuriosApi;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Each test: a new player in the overworld wearing one artifact, fighting another mod's mobs with an iron sword (7 damage). */
class ArtifactTest {
    @TempDir
    static Path gameDir;
    /**
     * Started once in start and reused by every test, so entities and players from earlier tests
     * remain in the level.
     */
    static TestServer test;
    static ServerLevel overworld;
    /**
     * Test mob types: dummy has 50 health and warlord 1000, enough for several 7-damage hits
     * without dying.
     */
    static EntityType<TestServer.Boss> dummy, warlord;
    /**
     * Counts logins so each player gets a unique name and position; it is never reset.
     */
    static int players;

    @BeforeAll
    static void start() {
        test = new TestServer(gameDir);
        overworld = test.level("minecraft:overworld");
        dummy = TestServer.registerBoss("testmobs:dummy", 50);
        warlord = TestServer.registerBoss("testmobs:warlord", 1000);
    }

    /**
     * The name takes the counter before the increment and the x coordinate after it, so Fighter0
     * stands at x 100 and Fighter1 at x 200.
     */
    static ServerPlayer wearer(RegistryObject<Item> artifact) {
        ServerPlayer player = test.login("Fighter" + players++, "minecraft:overworld", 100 * players, 64, 0);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        // A null artifact leaves the ring slot empty, which the max-health test uses.
        if (artifact != null) CuriosApi.getCuriosInventory(player).get().setEquippedCurio("ring", 0, new ItemStack(artifact.get()));
        return player;
    }

    /**
     * The mob spawns two blocks east of the player, within melee reach for hit.
     */
    static LivingEntity spawn(EntityType<TestServer.Boss> type, ServerPlayer near) {
        LivingEntity mob = type.m_20615_(overworld);
        mob.m_6034_(near.m_20185_() + 2, near.m_20186_(), near.m_20189_());
        overworld.m_7967_(mob);
        return mob;
    }

    /**
     * Looks up a translation key under spireofechoes.message among the messages the player has
     * received.
     */
    static boolean told(ServerPlayer player, String message) {
        return TestServer.messages(player).contains("spireofechoes.message." + message);
    }

    /** The damage one sword hit deals. */
    static float hit(ServerPlayer player, LivingEntity target) {
        // The damage is the drop in health, so it is only correct while the target survives the
        // hit; this is why bosses with large health pools are used for repeated hits.
        float before = target.m_21223_();
        player.m_5706_(target);
        return before - target.m_21223_();
    }

    /**
     * The damage source is attributed to the mob, so artifacts that react to being hit see a mob
     * attacker.
     */
    static void hitPlayer(ServerPlayer player, LivingEntity mob, float amount) {
        player.m_6469_(overworld.m_269111_().m_269333_(mob), amount);
    }

    @Test
    void cursedBloodbandRaisesMeleeDamageAndHalvesHealing() {
        ServerPlayer player = wearer(ItemInit.CURSED_BLOODBAND);
        // 7 sword damage times 1.25 gives 8.75; then at 10 health, healing 4 is halved to 2, which
        // gives 12.
        assertEquals(8.75F, hit(player, spawn(dummy, player)), 1e-4);
        player.m_21153_(10);
        player.m_5634_(4);
        assertEquals(12, player.m_21223_(), 1e-4);
    }

    @Test
    void bloodscentVisageSpeedsAttacksByTheBossHealthLeft() {
        ServerPlayer player = wearer(ItemInit.BLOODSCENT_VISAGE);
        // One hit takes the warlord from 1000 to 993, so the boost is 993 / 1000 * 0.5, about
        // 49.65 percent attack speed; it needs a tick to apply and returns to the base value once
        // the boss is gone.
        LivingEntity boss = spawn(warlord, player);
        double speed = player.m_21133_(Attributes.f_22283_);
        hit(player, boss);
        test.tick(1);
        assertEquals(speed * (1 + 993 / 1000.0 * 0.5), player.m_21133_(Attributes.f_22283_), 1e-4);
        boss.m_146870_();
        test.tick(1);
        assertEquals(speed, player.m_21133_(Attributes.f_22283_), 1e-6);
    }

    @Test
    void unflinchingBandanaHealsThreePercentOfTheHit() {
        ServerPlayer player = wearer(ItemInit.UNFLINCHING_BANDANA);
        // 3 percent of the 7-damage hit is 0.21, so 10 health becomes 10.21.
        player.m_21153_(10);
        hit(player, spawn(dummy, player));
        assertEquals(10.21F, player.m_21223_(), 1e-4);
    }

    @Test
    void ironBulwarkSignetTakesAFifthOffIncomingHits() {
        ServerPlayer player = wearer(ItemInit.IRON_BULWARK_SIGNET);
        // A fifth of 10 is 2, so the player takes 8 and drops from 20 to 12.
        hitPlayer(player, spawn(dummy, player), 10);
        assertEquals(12, player.m_21223_(), 1e-4);
    }

    @Test
    void bloodEchoCharmGivesBackHalfTheLastHitOnTheNextStrike() {
        ServerPlayer player = wearer(ItemInit.BLOOD_ECHO_CHARM);
        LivingEntity mob = spawn(dummy, player);
        // The player falls from 20 to 12, and the next strike gives back half of the 8, reaching
        // 16; after the second 8-damage hit the 60-tick wait lets the echo lapse, so the strike
        // leaves health at 8.
        hitPlayer(player, mob, 8);
        test.tick(1);
        assertTrue(told(player, "blood_echo_ui"));
        hit(player, mob);
        assertEquals(16, player.m_21223_(), 1e-4);
        hitPlayer(player, mob, 8);
        test.tick(60);
        hit(player, mob);
        assertEquals(8, player.m_21223_(), 1e-4);
    }

    @Test
    void secondWindPendantStacksSpeedUpToAFifthForThreeSeconds() {
        ServerPlayer player = wearer(ItemInit.SECOND_WIND_PENDANT);
        LivingEntity mob = spawn(dummy, player);
        // Six hits stack movement speed from the base 0.1 to 0.12, the one-fifth cap; 60 ticks,
        // three seconds, later it is back to 0.1.
        for (int i = 0; i < 6; i++) hit(player, mob);
        test.tick(1);
        assertEquals(0.12, player.m_21133_(Attributes.f_22279_), 1e-6);
        test.tick(60);
        assertEquals(0.1, player.m_21133_(Attributes.f_22279_), 1e-6);
    }

    @Test
    void artisansLoopSometimesAddsHalfTheHit() {
        ServerPlayer player = wearer(ItemInit.ARTISANS_LOOP);
        LivingEntity mob = spawn(warlord, player);
        float damage = 0;
        // The proc is random, so the loop hits up to 100 times and stops at the first proc
        // message; the damage from that last hit should be 7 plus half, 10.5.
        for (int i = 0; i < 100 && !told(player, "artisan_proc"); i++) {
            damage = hit(player, mob);
        }
        assertEquals(10.5F, damage, 1e-4);
    }

    @Test
    void madKingsCrownAddsTheMissingStaminaShare() {
        ServerPlayer player = wearer(ItemInit.MAD_KING_CROWN);
        // With stamina at 7.5 the 7-damage hit becomes 10.5, half as much again.
        EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class).setStamina(7.5F);
        assertEquals(10.5F, hit(player, spawn(dummy, player)), 1e-4);
    }

    @Test
    void grandmastersGambitAddsHalfTheDamageAtAQuarterHealth() {
        ServerPlayer player = wearer(ItemInit.GRANDMASTERS_GAMBIT);
        LivingEntity mob = spawn(warlord, player);
        // At 5 of 20 health, a quarter, the hit is 7 plus half, 10.5; at 6 health it stays 7. The
        // tick lets the artifact see the new health first.
        player.m_21153_(5);
        test.tick(1);
        assertEquals(10.5F, hit(player, mob), 1e-4);
        player.m_21153_(6);
        test.tick(1);
        assertEquals(7, hit(player, mob), 1e-4);
    }

    @Test
    void gauntletOfTheSixthStrikeDoublesEverySixthHitUntilHit() {
        ServerPlayer player = wearer(ItemInit.GAUNTLET_OF_THE_SIXTH_STRIKE);
        LivingEntity mob = spawn(warlord, player);
        // The first five hits deal plain 7, the ready message needs a tick, and the sixth deals
        // double, 14; taking any hit afterwards breaks the chain.
        for (int i = 0; i < 5; i++) assertEquals(7, hit(player, mob), 1e-4);
        test.tick(1);
        assertTrue(told(player, "contender_ready"));
        assertEquals(14, hit(player, mob), 1e-4);
        hitPlayer(player, mob, 1);
        test.tick(1);
        assertTrue(told(player, "contender_broken"));
    }

    @Test
    void toolsAndBareHandsGetNoMeleeBonus() {
        // The bloodband's 1.25 multiplier is skipped here: the tool deals its plain 5 and the
        // empty hand 1.
        ServerPlayer player = wearer(ItemInit.CURSED_BLOODBAND);
        LivingEntity mob = spawn(warlord, player);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
        assertEquals(5, hit(player, mob), 1e-4);
        player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        assertEquals(1, hit(player, mob), 1e-4);
    }

    @Test
    void healthAboveMaxIsCutBackOnTheNextTick() {
        ServerPlayer player = wearer(null);
        UUID boost = UUID.randomUUID();
        // A +10 modifier raises max health to 30 so health can be set to 30; removing the modifier
        // leaves health above the new max of 20 until the next tick cuts it back.
        player.m_21051_(Attributes.f_22276_).m_22118_(new AttributeModifier(boost, "Health boost", 10, AttributeModifier.Operation.ADDITION));
        player.m_21153_(30);
        player.m_21051_(Attributes.f_22276_).m_22120_(boost);
        test.tick(1);
        assertEquals(20, player.m_21223_(), 1e-4);
    }
}
