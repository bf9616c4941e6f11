// Stand-in for Minecraft's Scoreboard: teams and their members.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByMember = new HashMap<>();

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /**
     * Records membership only in this map; Minecraft also adds the name to the team's own player
     * set.
     */
    public boolean m_6546_(String member, PlayerTeam team) {
        m_83495_(member);
        teamsByMember.put(member, team);
        return true;
    }

    public boolean m_83495_(String member) { return teamsByMember.remove(member) != null; }

    public PlayerTeam m_83500_(String member) { return teamsByMember.get(member); }
}
