// Stand-in for the TCR core quest system: registered quests and each player's quest state.
package com.p1nero.tcrcore.capability;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class TCRQuestManager {
    /** Player persistent data compound holding "held", "finished" (quest keys) and "current" (a quest key). */
    public static final String DATA_KEY = "tcrcore";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<String, Quest> BY_KEY = new ConcurrentHashMap<>();
    /** "No current quest". */
    public static final Quest EMPTY = register("empty", Component.m_237113_(""));

    private TCRQuestManager() {}

    /** Makes a quest with the next id; keys are unique. Saved player state names quests by key, so ids may differ between runs. */
    public static synchronized Quest register(String key, Component title) {
        if (BY_KEY.containsKey(key)) throw new IllegalArgumentException("Duplicate quest " + key);
        Quest quest = new Quest(NEXT_ID.getAndIncrement(), key, title);
        BY_KEY.put(key, quest);
        return quest;
    }

    public static boolean hasQuest(Player player, Quest quest) {
        return part(player, "held").m_128441_(quest.key);
    }

    public static Quest getCurrentQuest(Player player) {
        Quest quest = BY_KEY.get(data(player).m_128461_("current"));
        return quest == null ? EMPTY : quest;
    }

    public static boolean isEmptyQuest(Quest quest) {
        return quest == null || quest == EMPTY;
    }

    private static CompoundTag data(Player player) {
        return child(player.getPersistentData(), DATA_KEY);
    }

    private static CompoundTag part(Player player, String name) {
        return child(data(player), name);
    }

    private static CompoundTag child(CompoundTag parent, String name) {
        if (!parent.m_128441_(name)) parent.m_128365_(name, new CompoundTag());
        return parent.m_128469_(name);
    }

    public static final class Quest {
        private final int id;
        private final String key;
        private final Component title;
        // The map marker is one per quest, shared by all players, as in the library.
        private volatile BlockPos trackingPos;

        private Quest(int id, String key, Component title) {
            this.id = id;
            this.key = key;
            this.title = title;
        }

        /** Gives the quest to the player; observe (or having no current quest) makes it the current one. */
        public void start(ServerPlayer player, boolean observe) {
            part(player, "held").m_128379_(key, true);
            if (observe || isEmptyQuest(getCurrentQuest(player))) data(player).m_128359_("current", key);
        }

        /** The flag is the library's client notice (toast), which has no stand-in. */
        public void finish(ServerPlayer player, boolean notifyClient) {
            part(player, "held").m_128473_(key);
            part(player, "finished").m_128379_(key, true);
            if (getCurrentQuest(player) == this) data(player).m_128473_("current");
        }

        public boolean isFinished(Player player) {
            return part(player, "finished").m_128441_(key);
        }

        public Component getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }

        public BlockPos getTrackingPos() {
            return trackingPos;
        }

        public Quest withTrackingPos(BlockPos pos, ResourceKey<Level> dimension) {
            this.trackingPos = pos;
            return this;
        }
    }
}
