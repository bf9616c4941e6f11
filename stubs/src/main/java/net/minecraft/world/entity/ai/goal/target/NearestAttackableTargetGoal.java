// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest living entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;

    /**
     * mustSee is ignored here, while Minecraft's goal can require line of sight.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
    }

    @Override
    public boolean canUse() {
        if (mob.m_5448_() != null && mob.m_5448_().m_6084_()) return false;
        double range = mob.m_21133_(Attributes.f_22277_);
        return mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(range),
                        e -> e != mob && e.m_6084_() && !(e instanceof Player p && (p.m_7500_() || p.isSpectator())))
                .stream().min(Comparator.comparingDouble(mob::m_20280_))
                .map(t -> { mob.m_6710_(t); return true; }).orElse(false);
    }

    @Override
    public boolean canContinueToUse() { return false; }
}
