package com.u888.spireofechoes.entity.custom;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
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
 * Samsara, a tower floor boss. Its max health is above 200 so the tower binds it to a run. Its melee attacks follow a
 * fixed rhythm: every fourth one is heavy and every eighth an ultimate.
 */
public class SamsaraBossEntity extends Monster {
    /**
     * Not saved anywhere, so the rhythm starts over when the entity is reloaded.
     */
    private int attackCount = 0;
    /**
     * NORMAL at all times except while a hit is being dealt inside m_7327_.
     */
    private AttackType currentAttack = AttackType.NORMAL;

    public enum AttackType {
        NORMAL,
        HEAVY,
        ULTIMATE
    }

    public SamsaraBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * The first value, 300, is the max health the class comment requires to be above 200;
     * LoadingTest checks it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 300.0D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 48.0D);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence, so attacking wins over looking at the player or around.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean m_7327_(Entity target) {
        attackCount++;
        // Ultimate is tested first because every multiple of 8 is also a multiple of 4: hits 4, 12
        // and 20 are heavy, hits 8, 16 and 24 are ultimate.
        currentAttack = attackCount % 8 == 0 ? AttackType.ULTIMATE : attackCount % 4 == 0 ? AttackType.HEAVY : AttackType.NORMAL;
        // The type is only set while the hit is dealt, so the damage handlers can read it.
        try {
            return super.m_7327_(target);
        } finally {
            // This also runs when the hit throws, so no later damage reads a stale heavy or
            // ultimate type.
            currentAttack = AttackType.NORMAL;
        }
    }

    /** The kind of attack Samsara is making now. */
    public AttackType getSamsaraAttackType() {
        return currentAttack;
    }

    /** Applies the extra effect of an attack of the given type to the player it hits. */
    public void applyAttackEffect(Player player, AttackType type) {
        // A heavy hit slows the player briefly; an ultimate slows harder and for longer.
        if (type == AttackType.HEAVY) {
            // Duration is in ticks: 40 is two seconds, and amplifier 1 is level II.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
        } else if (type == AttackType.ULTIMATE) {
            // 100 ticks is five seconds, and amplifier 3 is level IV.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3));
        }
    }
}
