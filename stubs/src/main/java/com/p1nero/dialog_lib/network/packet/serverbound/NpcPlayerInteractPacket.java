// Stand-in for the dialog library's packet by which the client reports the option a player chose in an NPC's dialog.
package com.p1nero.dialog_lib.network.packet.serverbound;

import com.p1nero.dialog_lib.api.entity.custom.IEntityNpc;

import net.minecraft.server.level.ServerPlayer;

public record NpcPlayerInteractPacket(int npcId, int interactionId) {
    /** On the server: hands the choice to the NPC, looked up by id in the sender's level. */
    public void handle(ServerPlayer sender) {
        if (sender.m_9236_().m_6815_(npcId) instanceof IEntityNpc npc) {
            npc.handleNpcInteraction(sender, interactionId);
        }
    }
}
