// Stand-in for FTB Teams' team manager: each player's personal team or party.
package dev.ftb.mods.ftbteams.api;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class TeamManager {
    private final Map<UUID, Team> parties = new ConcurrentHashMap<>();
    private final Map<UUID, Team> personal = new ConcurrentHashMap<>();

    TeamManager() {}

    /** The player's party if in one, else their personal team. */
    public Optional<Team> getTeamForPlayer(ServerPlayer player) {
        UUID id = player.m_20148_();
        Team party = parties.get(id);
        return Optional.of(party != null ? party : personal.computeIfAbsent(id, k -> new Team(this, false, k)));
    }

    /** A new party owned by the player, who leaves any earlier party. */
    public Team createParty(ServerPlayer owner) {
        Team party = new Team(this, true, owner.m_20148_());
        joined(owner.m_20148_(), party);
        return party;
    }

    // A player is in at most one party.
    void joined(UUID player, Team party) {
        Team old = parties.put(player, party);
        if (old != null && old != party) old.removeMember(player);
    }
}
