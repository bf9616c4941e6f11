/*
 * Defines a talking NPC that has base mob attributes and only look goals, with no goal that walks
 * it anywhere. Npc3Entity and SpireGuideEntity extend it and inherit this behaviour.
 */
package com.u888.spireofechoes.entity;

import com.p1nero.dialog_lib.api.entity.custom.IEntityNpc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A resident of the sanctum that players talk to. It stays in place and watches nearby players.
 */
public class Npc2Entity extends PathfinderMob implements IEntityNpc {

    public Npc2Entity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Sets health to 20 and speed to 0.25 on top of the base mob attributes. None of its own goals
     * ever walks it, so the speed has no effect there.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.25D);
    }

    @Override
    protected void m_8099_() {
        // Priority 1 runs ahead of 2, so it turns to face a player within 8 blocks and looks
        // around at random only when no player is near.
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }
}
