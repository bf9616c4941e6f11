// Stand-in for the TCR core packet that adds a Xaero's minimap waypoint on the client.
package com.p1nero.tcrcore.network.packet.clientbound;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import xaero.common.minimap.waypoints.WaypointVisibilityType;
import xaero.hud.minimap.waypoint.WaypointColor;

public record AddXaeroWaypointPacket(String key, Component name, BlockPos pos, WaypointColor color, WaypointVisibilityType visibility) {
}
