/*
 * Creates the mod's quests as static fields. Each field registers with TCRQuestManager, under its
 * key and a translatable title, when the class is initialised. The first read of any field
 * therefore registers all of them, in declaration order. Other code keeps these Quest objects to
 * check, start or finish quests; SpireGuideEntity, for one, finishes TALK_TO_ENIA and starts
 * KILL_WRAITHON.
 */
package com.u888.spireofechoes.core.init;

import com.p1nero.tcrcore.capability.TCRQuestManager;

import net.minecraft.network.chat.Component;

/**
 * The mod's quests, registered with the TCR core quest manager when this class is first used.
 */
public class ModQuests {
    // DLC chain, in the order it is played
    public static final TCRQuestManager.Quest TALK_TO_CHRONOS_PRE_SEDIMENT = register("talk_to_chronos_pre_sediment");
    public static final TCRQuestManager.Quest TALK_TO_AINE_INTRO = register("talk_to_aine_intro");
    public static final TCRQuestManager.Quest OPEN_SEDIMENT_RIFT = register("open_sediment_rift");
    public static final TCRQuestManager.Quest ENTER_SEDIMENT = register("enter_sediment");
    public static final TCRQuestManager.Quest TALK_TO_AINE_OUTRO = register("talk_to_aine_outro");
    public static final TCRQuestManager.Quest TALK_TO_CHRONOS_SPIRE1 = register("talk_to_chronos_spire1");
    public static final TCRQuestManager.Quest TALK_TO_ENIA = register("talk_to_enia");
    public static final TCRQuestManager.Quest KILL_WRAITHON = register("kill_wraithon");
    public static final TCRQuestManager.Quest TALK_TO_YURA = register("talk_to_yura");
    public static final TCRQuestManager.Quest ENTER_SPIRE = register("enter_spire");

    // Sediment boss quests
    public static final TCRQuestManager.Quest KILL_FROST_KNIGHT = register("kill_frost_knight");
    public static final TCRQuestManager.Quest KILL_INFERNAL = register("kill_infernal");
    public static final TCRQuestManager.Quest KILL_PHOENIX = register("kill_phoenix");
    public static final TCRQuestManager.Quest KILL_BRONZE_GUARD = register("kill_bronze_guard");
    public static final TCRQuestManager.Quest KILL_INFERNAL_DRAGON = register("kill_infernal_dragon");
    public static final TCRQuestManager.Quest KILL_SANDWORM = register("kill_sandworm");
    public static final TCRQuestManager.Quest KILL_UNDERWORLD_KNIGHT = register("kill_underworld_knight");
    public static final TCRQuestManager.Quest KILL_KRAKEN = register("kill_kraken");
    /**
     * Keys are used exactly as written, qilpoth spelling included. Renaming one changes both the
     * quest key and its translation key.
     */
    public static final TCRQuestManager.Quest KILL_QILPOTH_1 = register("kill_qilpoth_1");
    public static final TCRQuestManager.Quest KILL_QILPOTH_2 = register("kill_qilpoth_2");
    public static final TCRQuestManager.Quest KILL_CHESED = register("kill_chesed");

    /**
     * The title is a translation key made of quest.spireofechoes. plus the key. For example,
     * kill_chesed becomes quest.spireofechoes.kill_chesed, and if the language files have no entry
     * for it, the raw key is shown.
     */
    private static TCRQuestManager.Quest register(String key) {
        return TCRQuestManager.register(key, Component.m_237115_("quest.spireofechoes." + key));
    }
}
