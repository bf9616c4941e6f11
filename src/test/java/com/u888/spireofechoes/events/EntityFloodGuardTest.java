/*
 * Checks the guard that limits entity floods. Triggers added with the same parent and required
 * effect as a live one are refused. Once there are too many summons, the oldest are removed. A
 * level full of triggers refuses new parented ones until a sweep clears triggers whose parents
 * were never in the level. trigger only builds and configures a trigger; each test adds it itself
 * and checks whether the add was accepted.
 */
package com.u888.spireofechoes.events;

import static org.junit.jupiter.api.Assertions.*;

import com.hm.efn.entity.effect.TriggerEntity;
import com.u888.spireofechoes.ServerTest;
import com.u888.spireofechoes.TestServer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntityFloodGuardTest extends ServerTest {
    /**
     * The trigger type is built and registered here so the guard sees real efn:trigger entities
     * without loading that mod.
     */
    static EntityType<TriggerEntity> triggerType = EntityType.Builder.<TriggerEntity>m_20704_(TriggerEntity::new, MobCategory.MISC).m_20712_("efn:trigger");
    static EntityType<TestServer.Boss> imp;
    static EntityType<TestServer.Boss> warlord;

    @BeforeAll
    static void start() {
        ForgeRegistries.ENTITY_TYPES.register("efn:trigger", triggerType);
        imp = TestServer.registerBoss("eeeabsmobs:imp", 20.0);
        warlord = TestServer.registerBoss("efnbossesvjakr:warlord", 500.0);
    }

    /**
     * Parent and effect may be null; the trigger is not added to the level here.
     */
    static TriggerEntity trigger(ServerLevel level, LivingEntity parent, MobEffect effect) {
        TriggerEntity trigger = triggerType.m_20615_(level);
        trigger.setParent(parent);
        trigger.setRequiredEffect(effect);
        return trigger;
    }

    static List<Entity> imps(int count) {
        List<Entity> added = new ArrayList<>();
        // i % 10 spreads the imps over x 20 to 29.
        for (int i = 0; i < count; i++) added.add(test.spawn(imp, "minecraft:overworld", 20.0 + i % 10, 64.0, 0.0));
        return added;
    }

    @Test
    void duplicateTriggersAndTheOldestSummonsOverTheCapAreCut() {
        ServerLevel overworld = test.level("minecraft:overworld");
        LivingEntity boss = test.spawn(warlord, "minecraft:overworld", 0.0, 64.0, 0.0);
        TriggerEntity first = trigger(overworld, boss, MobEffects.f_19613_);
        assertTrue(overworld.m_7967_(first));
        // A second trigger with the same parent and effect is refused; one with a different effect
        // is accepted.
        assertFalse(overworld.m_7967_(trigger(overworld, boss, MobEffects.f_19613_)));
        assertTrue(overworld.m_7967_(trigger(overworld, boss, MobEffects.f_19597_)));
        // Once the first trigger is discarded, the same pair may be added again.
        first.m_146870_();
        assertTrue(overworld.m_7967_(trigger(overworld, boss, MobEffects.f_19613_)));

        test.login("Alex", "minecraft:overworld", 0.0, 64.0, 0.0);
        List<Entity> old = imps(10);
        test.tick(1);
        // Ten older imps plus eighty newer make ninety; twenty ticks later all ten older ones are
        // removed and none of the newer, so only the oldest are cut.
        List<Entity> young = imps(80);
        test.tick(20);
        assertTrue(old.stream().allMatch(Entity::m_213877_));
        assertTrue(young.stream().noneMatch(Entity::m_213877_));
    }

    @Test
    void aFullLevelRefusesTriggersUntilOrphansAreSwept() {
        ServerLevel sediment = test.level("spireofechoes:sediment");
        // Each of the 300 triggers gets its own warlord that is created but never added to the
        // level.
        for (int i = 0; i < 300; i++) assertTrue(sediment.m_7967_(trigger(sediment, warlord.m_20615_(sediment), null)));
        LivingEntity boss = test.spawn(warlord, "spireofechoes:sediment", 0.0, 64.0, 0.0);
        // The level is now full, so a trigger whose parent is a live boss is refused, while one
        // with no parent is still accepted.
        assertFalse(sediment.m_7967_(trigger(sediment, boss, null)));
        assertTrue(sediment.m_7967_(trigger(sediment, null, null)));
        // After 41 ticks the sweep has cleared triggers whose parents are not in the level, making
        // room again.
        test.tick(41);
        assertTrue(sediment.m_7967_(trigger(sediment, boss, null)));
    }
}
