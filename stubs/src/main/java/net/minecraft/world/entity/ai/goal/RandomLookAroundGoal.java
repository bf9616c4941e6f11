// Stand-in for Minecraft's RandomLookAroundGoal: now and then turns the head to a random side.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean canUse() { return mob.m_217043_().m_188501_() < 0.02F; }

    @Override
    public boolean canContinueToUse() { return false; }

    @Override
    public void start() { mob.m_5616_(mob.m_217043_().m_188501_() * 360.0F); }
}
