// Stand-in for an FTB Teams team: its members, kept by UUID.
package dev.ftb.mods.ftbteams.api;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Team {
    private final TeamManager manager;
    private final boolean party;
    private final Set<UUID> members = new CopyOnWriteArraySet<>();

    Team(TeamManager manager, boolean party, UUID owner) {
        this.manager = manager;
        this.party = party;
        members.add(owner);
    }

    public boolean isPartyTeam() {
        return party;
    }

    /** Adds the player to this party (leaving any other). */
    public void addMember(ServerPlayer player) {
        if (!party) throw new IllegalStateException("Only a party takes members");
        members.add(player.m_20148_());
        manager.joined(player.m_20148_(), this);
    }

    void removeMember(UUID player) {
        members.remove(player);
    }

    /** Members who are logged in now. */
    public Collection<ServerPlayer> getOnlineMembers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return List.of();
        return members.stream().map(id -> server.m_6846_().m_11259_(id)).filter(Objects::nonNull).toList();
    }
}
