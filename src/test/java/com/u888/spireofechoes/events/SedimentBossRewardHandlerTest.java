/*
 * Checks what the sediment level hands out when bosses die there: a frost knight's own drops give
 * way to a single frost fragment and the kill finishes a running quest, a repeat kill within 100
 * ticks adds no fragment, and an epic_mobs core a player drops never shows up as an item in the
 * level.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.*;

import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SedimentBossRewardHandlerTest extends ServerTest {
    static final String SEDIMENT = "spireofechoes:sediment";
    static Item frostCore;
    static Item blade;
    static EntityType<Knight> knight;

    /** Epic Mobs' frost knight, which drops its core and its blade. */
    static class Knight extends TestServer.Boss {
        Knight(EntityType<Knight> type, Level level) {
            super(type, level);
        }

        /**
         * Adds both stacks at the knight's position, so the test can show that they are replaced.
         */
        @Override
        protected void dropDeathLoot(List<ItemEntity> drops) {
            drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), new ItemStack(frostCore)));
            drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), new ItemStack(blade)));
        }
    }

    @BeforeAll
    static void start() {
        frostCore = TestServer.registerItem("epic_mobs:frost_core");
        blade = TestServer.registerItem("epic_mobs:frost_blade");
        knight = TestServer.registerBoss("epic_mobs:frost_knight", 100.0, Knight::new);
    }

    /**
     * Spawns the boss at the sediment origin and kills it outright with 1e6 damage credited to the
     * player, so the death counts as that player's kill.
     */
    static void kill(EntityType<? extends LivingEntity> type, ServerPlayer by) {
        test.spawn(type, SEDIMENT, 0.0, 64.0, 0.0).m_6469_(by.m_9236_().m_269111_().m_269075_(by), 1.0E6F);
    }

    /**
     * Lists the item of every item entity now in the sediment level, in the level's own order.
     */
    static List<Item> items() {
        List<Item> found = new ArrayList<>();
        for (Entity e : test.level(SEDIMENT).m_142646_().m_142273_()) if (e instanceof ItemEntity i) found.add(i.m_32055_().m_41720_());
        return found;
    }

    @Test
    void aFrostKnightDropsOnlyItsFragmentAndCompletesTheQuestNearby() {
        ServerPlayer alex = test.enter("Alex", SEDIMENT, 5.0, 64.0, 0.0);
        ModQuests.KILL_FROST_KNIGHT.start(alex, false);
        // Items from earlier tests may still lie in the level, so only the entries past this count
        // are compared after the kill.
        int before = items().size();

        kill(knight, alex);

        assertEquals(List.of(ItemInit.FROST_FRAGMENT.get()), items().subList(before, items().size()));
        assertTrue(ModQuests.KILL_FROST_KNIGHT.isFinished(alex));
        assertTrue(TestServer.messages(alex).contains("spireofechoes.message.quest_completed"));
    }

    @Test
    void rewardsWaitAHundredTicksAndAnyEpicMobsCoreIsRefused() {
        ServerPlayer bea = test.enter("Bea", SEDIMENT, 10.0, 64.0, 0.0);
        EntityType<TestServer.Boss> phoenix = TestServer.registerBoss("epic_mobs:phoenix_fight", 100.0);

        // Two kills in the same tick, then a third after 100 ticks: only two phoenix fragments
        // appear, so the second kill inside the wait added none.
        kill(phoenix, bea);
        kill(phoenix, bea);
        test.tick(100);
        kill(phoenix, bea);
        assertEquals(2, items().stream().filter(i -> i == ItemInit.PHOENIX_FRAGMENT.get()).count());

        Item abyssCore = TestServer.registerItem("epic_mobs:abyss_core");
        // Has the player drop the core with the second argument false; no item entity of it may
        // appear.
        bea.m_36176_(new ItemStack(abyssCore), false);
        assertFalse(items().contains(abyssCore));
    }
}
