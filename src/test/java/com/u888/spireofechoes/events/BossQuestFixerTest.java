/*
 * Checks what happens when a listed boss takes a lethal hit. The tests look at the
 * quest-completion command that runs in the boss's level, the kill statistic and whether the boss
 * dies. commands lists every command the test server recorded, each prefixed with its level's id,
 * and tests compare only that list and the kill stats. Bosses are registered on the fly with 100
 * health and hit with damage attributed to alex.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.*;

import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BossQuestFixerTest extends ServerTest {
    /**
     * The trailing space matches the separator commands puts between the level id and the command.
     */
    static final String OVERWORLD = "minecraft:overworld ";
    /**
     * Command prefix for completing a quest for every player within 64 blocks; the tests append
     * the quest id.
     */
    static final String COMPLETE = "ftbquests change_progress @a[distance=..64] complete ";
    static ServerPlayer alex;

    @BeforeAll
    static void start() {
        alex = test.login("Alex", "minecraft:overworld", 0.0, 64.0, 0.0);
    }

    static LivingEntity spawn(String id, double x) {
        return test.spawn(TestServer.registerBoss(id, 100.0), "minecraft:overworld", x, 64.0, 0.0);
    }

    static void hit(LivingEntity boss, float amount) {
        // The damage source is a player attack by alex, whatever level the boss is in.
        boss.m_6469_(boss.m_9236_().m_269111_().m_269075_(alex), amount);
    }

    /** The commands run, each after the level it ran in. */
    static List<String> commands() {
        // Each recorded command is turned into its source level's id, a space and the command
        // text.
        return test.server.m_129892_().performed.stream().map(p -> p.source().m_81372_().m_46472_().m_135782_() + " " + p.command()).toList();
    }

    static int kills(ServerPlayer player, LivingEntity boss) {
        // Reads how many kills of the boss's entity type the player has in the killed-entity
        // statistic.
        return player.m_8951_().m_13015_(Stats.f_12986_.m_12902_(boss.m_6095_()));
    }

    @Test
    void lethalHitsCompleteTheQuestAroundTheBossAwardTheKillAndFinishAQliphothBoss() {
        // Sam waits in the sediment near geburah while alex stays in the overworld near bronzer,
        // so each boss has a different nearby player.
        ServerPlayer sam = test.enter("Sam", "spireofechoes:sediment", 20.0, 64.0, 0.0);
        LivingEntity bronzer = spawn("epic_mobs:bronzer", 10.0);
        LivingEntity geburah = test.spawn(TestServer.registerBoss("fdbosses:geburah", 100.0), "spireofechoes:sediment", -10.0, 64.0, 0.0);

        hit(bronzer, 1.0E6F);
        hit(geburah, 1.0E6F);

        // Each completion command runs in the level where its boss fell; containsAll allows other
        // commands in between.
        assertTrue(commands().containsAll(List.of(OVERWORLD + COMPLETE + "1000000000000014", "spireofechoes:sediment " + COMPLETE + "1000000000000001")));
        assertEquals(1, kills(alex, bronzer));
        // Alex dealt the hit, but the geburah kill is credited to sam, the player near it, and
        // geburah really dies.
        assertEquals(1, kills(sam, geburah));
        assertTrue(geburah.m_21224_());
    }

    @Test
    void onlyAFirstLethalHitOnAListedBossWithPlayersNearCounts() {
        int before = commands().size();
        // A 1-damage hit is not lethal, so the kraken gives no command.
        LivingEntity kraken = spawn("block_factorys_bosses:kraken", 5.0);
        hit(kraken, 1.0F);
        LivingEntity sandworm = spawn("block_factorys_bosses:sandworm", 5.0);
        // The main-hand item lets the sandworm survive the first lethal hit, as the assertFalse
        // below confirms, so only the second lethal hit counts.
        sandworm.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42747_));
        hit(sandworm, 1.0E6F);
        assertFalse(sandworm.m_21224_());
        hit(sandworm, 1.0E6F);
        // The yeti is 500 blocks from any player, and the ogre's mod is not on the list, so
        // neither gives a command.
        hit(spawn("block_factorys_bosses:yeti", 500.0), 1.0E6F);
        hit(spawn("somemod:ogre", 5.0), 1.0E6F);

        // Only the commands added during this test are compared, and the only one is the
        // sandworm's completion.
        assertEquals(List.of(OVERWORLD + COMPLETE + "1000000000000004"), commands().subList(before, commands().size()));
        assertEquals(0, kills(alex, kraken));
        assertEquals(1, kills(alex, sandworm));
    }
}
