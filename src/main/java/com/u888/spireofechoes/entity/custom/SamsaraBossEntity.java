package com.u888.spireofechoes.entity.custom;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Samsara, a tower floor boss. Its max health is above 200 so the tower binds it to a run.
 */
public class SamsaraBossEntity extends Monster {

    public enum AttackType {
        NORMAL,
        HEAVY,
        ULTIMATE
    }

    public SamsaraBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.f_22276_, 300.0D)
                .add(Attributes.f_22281_, 12.0D)
                .add(Attributes.f_22284_, 10.0D)
                .add(Attributes.f_22279_, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** The kind of attack Samsara is making now. */
    public AttackType getSamsaraAttackType() {
        return AttackType.NORMAL;
    }

    /** Applies the extra effect of an attack of the given type to the player it hits. */
    public void applyAttackEffect(Player player, AttackType type) {
    }
}
