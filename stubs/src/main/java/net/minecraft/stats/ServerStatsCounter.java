// Stand-in for Minecraft's per-player statistics.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    /**
     * Takes no player, unlike Minecraft's increment.
     */
    public void increment(Stat<?> stat, int amount) { values.merge(stat, amount, Integer::sum); }
    public int m_13015_(Stat<?> stat) { return values.getOrDefault(stat, 0); }
}
