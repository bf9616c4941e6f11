// Stand-in for the TCR core FTB Teams helper: the player's party.
package com.p1nero.tcrcore.utils;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import net.minecraft.server.level.ServerPlayer;

public final class FTBTeamUtils {
    private FTBTeamUtils() {}

    /** The player's party team, or null when the player is in none. */
    public static Team getTeam(ServerPlayer player) {
        return FTBTeamsAPI.api().getManager().getTeamForPlayer(player).filter(Team::isPartyTeam).orElse(null);
    }
}
