// Stand-in for the TCR core's own quests (only the one the mod refers to).
package com.p1nero.tcrcore.capability;

import net.minecraft.network.chat.Component;

public final class TCRQuests {
    public static final TCRQuestManager.Quest TALK_TO_CHRONOS_9 =
            TCRQuestManager.register("talk_to_chronos_9", Component.m_237115_("quest.tcrcore.talk_to_chronos_9"));

    private TCRQuests() {}

    /** Loads this class, which registers the quests. */
    public static void init() {}
}
