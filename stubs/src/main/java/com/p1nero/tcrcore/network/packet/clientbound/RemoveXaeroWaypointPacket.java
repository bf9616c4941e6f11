// Stand-in for the TCR core packet that removes a Xaero's minimap waypoint on the client.
package com.p1nero.tcrcore.network.packet.clientbound;

import net.minecraft.core.BlockPos;

public record RemoveXaeroWaypointPacket(String key, BlockPos pos) {
}
