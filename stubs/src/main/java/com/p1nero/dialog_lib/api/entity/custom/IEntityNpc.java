// Stand-in for the dialog library's NPC interface: entities that talk through dialogs and get the player's choices.
package com.p1nero.dialog_lib.api.entity.custom;

import net.minecraft.server.level.ServerPlayer;

public interface IEntityNpc {
    /** The player chose the option with this id in this NPC's dialog. */
    default void handleNpcInteraction(ServerPlayer player, int interactionId) {
    }
}
