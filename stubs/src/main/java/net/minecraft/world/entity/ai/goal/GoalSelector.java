// Stand-in for Minecraft's GoalSelector: runs a mob's goals in priority order.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> m_148105_() { return availableGoals; }

    /**
     * Goals never exclude each other here, unlike Minecraft's control-flag locking.
     */
    public void tick() {
        availableGoals.stream().sorted(Comparator.comparingInt(WrappedGoal::getPriority)).toList().forEach(WrappedGoal::tick);
    }
}
