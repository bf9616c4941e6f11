package com.u888.spireofechoes.entity;

import com.p1nero.dialog_lib.network.DialoguePacketHandler;
import com.p1nero.dialog_lib.network.packet.clientbound.NpcDialoguePacket;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.manager.TowerDifficulty;
import com.u888.spireofechoes.manager.TowerSessionManager;
import com.u888.spireofechoes.manager.WraithonSessionManager;

import java.util.Arrays;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

/**
 * The guide of the sanctum, spawned once when the barriers clear. It stands and watches as the residents do, and
 * its dialog sends players on to the Wraithon raid or into the tower at a difficulty.
 */
public class SpireGuideEntity extends Npc2Entity {

    public SpireGuideEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * The options of the guide's dialog, in the order shown; an option's id is its ordinal.
     */
    private enum Choice {
        /**
         * An option's id is its ordinal, so reordering or inserting constants changes which action
         * an id runs.
         */
        RAID(WraithonSessionManager::startRaid),
        EASY(player -> TowerSessionManager.startRun(player, TowerDifficulty.EASY)),
        NORMAL(player -> TowerSessionManager.startRun(player, TowerDifficulty.NORMAL)),
        HARD(player -> TowerSessionManager.startRun(player, TowerDifficulty.HARD)),
        HELL(player -> TowerSessionManager.startRun(player, TowerDifficulty.HELL));

        private final Consumer<ServerPlayer> action;

        Choice(Consumer<ServerPlayer> action) {
            this.action = action;
        }

        Component text() {
            // The key comes from the lower-cased name. For example, HELL reads
            // dialog.spireofechoes.guide.hell.
            return Component.m_237115_("dialog.spireofechoes.guide." + name().toLowerCase());
        }
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the server moves quests and sends the dialog; the client does neither.
        if (player instanceof ServerPlayer serverPlayer) {
            // Enia's errand ends here and the hunt for Wraithon begins.
            if (TCRQuestManager.hasQuest(serverPlayer, ModQuests.TALK_TO_ENIA)) {
                ModQuests.TALK_TO_ENIA.finish(serverPlayer, true);
                ModQuests.KILL_WRAITHON.start(serverPlayer, true);
            }
            // Option ids are the ordinals, the same ids handleNpcInteraction maps back.
            DialoguePacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new NpcDialoguePacket(this.m_19879_(), Component.m_237115_("dialog.spireofechoes.guide.greeting"),
                            Arrays.stream(Choice.values()).map(c -> new NpcDialoguePacket.Option(c.ordinal(), c.text())).toList()));
        }
        // Success on the client and consume on the server.
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    @Override
    public void handleNpcInteraction(ServerPlayer player, int interactionId) {
        // An id outside the options does nothing rather than indexing past the array.
        if (interactionId >= 0 && interactionId < Choice.values().length) {
            Choice.values()[interactionId].action.accept(player);
        }
    }
}
