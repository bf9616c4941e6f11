// Stand-in for Minecraft's MeleeAttackGoal: walks straight at the target and hits it when in reach.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private int attackCooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followWithoutSight) {
        this.mob = mob;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.m_5448_();
        double reach = mob.getType().getWidth() * 2.0 + target.getType().getWidth();
        double distance = mob.m_20270_(target);
        attackCooldown = Math.max(attackCooldown - 1, 0);
        // Minecraft's reach squares only twice the mob's width, then adds the target's: widths of
        // 0.6 give 2.04 there but 3.24 here.
        if (distance * distance <= reach * reach) {
            if (attackCooldown == 0) {
                attackCooldown = 20;
                mob.m_7327_(target);
            }
        } else {
            double step = Math.min(distance, mob.m_21133_(Attributes.f_22279_) * speedModifier);
            mob.m_6034_(mob.m_20185_() + (target.m_20185_() - mob.m_20185_()) / distance * step, target.m_20186_(),
                    mob.m_20189_() + (target.m_20189_() - mob.m_20189_()) / distance * step);
        }
    }
}
