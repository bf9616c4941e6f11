// Stand-in for the dialog library's packet that opens an NPC's dialog on the client: its text and options.
package com.p1nero.dialog_lib.network.packet.clientbound;

import java.util.List;

import net.minecraft.network.chat.Component;

public record NpcDialoguePacket(int npcId, Component text, List<Option> options) {
    public record Option(int id, Component text) {
    }
}
