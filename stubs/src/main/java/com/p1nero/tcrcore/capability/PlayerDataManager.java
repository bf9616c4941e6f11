// Stand-in for the TCR core player data keys: the value readers the library exposes.
package com.p1nero.tcrcore.capability;

import java.util.function.ToIntFunction;

import net.minecraft.world.entity.player.Player;

public final class PlayerDataManager {
    /** Id of the player's current quest (the empty quest's id when there is none). */
    public static final IntData currentQuestId = new IntData(player -> TCRQuestManager.getCurrentQuest(player).getId());

    private PlayerDataManager() {}

    public static final class IntData {
        private final ToIntFunction<Player> reader;

        private IntData(ToIntFunction<Player> reader) {
            this.reader = reader;
        }

        public int getInt(Player player) {
            return reader.applyAsInt(player);
        }
    }
}
