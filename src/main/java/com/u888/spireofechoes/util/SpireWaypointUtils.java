/*
 * Sends Xaero waypoint add and remove packets through TCRPacketHandler to a player and to the
 * online members of that player's FTB team, each only when that recipient is currently in the
 * required dimension. Both methods route the same way: first the caller, then every other team
 * member. The team loop skips the caller, so the caller never gets two copies. Waypoints are added
 * with LOCAL visibility.
 */
package com.u888.spireofechoes.util;

import com.p1nero.tcrcore.network.TCRPacketHandler;
import com.p1nero.tcrcore.network.packet.clientbound.AddXaeroWaypointPacket;
import com.p1nero.tcrcore.network.packet.clientbound.RemoveXaeroWaypointPacket;
import com.p1nero.tcrcore.utils.FTBTeamUtils;
import com.u888.spireofechoes.SpireOfEchoes;

import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import xaero.common.minimap.waypoints.WaypointVisibilityType;
import xaero.hud.minimap.waypoint.WaypointColor;

public class SpireWaypointUtils {
    public static void sendWaypoint(ServerPlayer player, String key, Component waypointName, BlockPos pos, WaypointColor color, ResourceKey<Level> requiredDim) {
        AddXaeroWaypointPacket packet = new AddXaeroWaypointPacket(key, waypointName, pos, color, WaypointVisibilityType.LOCAL);

        // Sadece oyuncu gerekli boyuttaysa gönder
        boolean isCorrectDim = player.m_9236_().m_46472_().equals(requiredDim);
        // Logged on every call, including when the caller is in another dimension and receives
        // nothing.
        SpireOfEchoes.LOGGER.info("[SpireWaypoint] sendWaypoint key='{}' pos={} requiredDim={} playerDim={} playerMatches={}",
                key, pos, requiredDim.m_135782_(),
                player.m_9236_().m_46472_().m_135782_(), isCorrectDim);
        if (isCorrectDim) {
            TCRPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }

        // Each team member is checked against their own dimension, so members can receive the
        // packet even when the caller does not; a player with no team reaches only the first
        // branch.
        Team team = FTBTeamUtils.getTeam(player);
        if (team != null) {
            team.getOnlineMembers().forEach(member -> {
                // Kendine tekrar yollama
                if (member == player) return;

                if (member.m_9236_().m_46472_().equals(requiredDim)) {
                    TCRPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> member), packet);
                }
            });
        }
    }

    public static void removeWaypoint(ServerPlayer player, String key, BlockPos pos, ResourceKey<Level> requiredDim) {
        RemoveXaeroWaypointPacket packet = new RemoveXaeroWaypointPacket(key, pos);

        if (player.m_9236_().m_46472_().equals(requiredDim)) {
            TCRPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }

        Team team = FTBTeamUtils.getTeam(player);
        if (team != null) {
            team.getOnlineMembers().forEach(member -> {
                if (member == player) return;

                if (member.m_9236_().m_46472_().equals(requiredDim)) {
                    TCRPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> member), packet);
                }
            });
        }
    }
}
