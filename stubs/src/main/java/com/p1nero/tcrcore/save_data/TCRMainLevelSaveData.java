// Stand-in for the TCR core world data: the world's chosen difficulty, saved with the overworld.
package com.p1nero.tcrcore.save_data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class TCRMainLevelSaveData extends SavedData {
    private static final String NAME = "tcr_main_level_data";
    private Difficulty difficulty = Difficulty.NORMAL;

    public static TCRMainLevelSaveData get(MinecraftServer server) {
        return server.m_129880_(Level.OVERWORLD).m_8895_().m_164861_(TCRMainLevelSaveData::load, TCRMainLevelSaveData::new, NAME);
    }

    private static TCRMainLevelSaveData load(CompoundTag tag) {
        TCRMainLevelSaveData data = new TCRMainLevelSaveData();
        if (tag.m_128441_("difficulty")) data.difficulty = Difficulty.valueOf(tag.m_128461_("difficulty"));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128359_("difficulty", difficulty.name());
        return tag;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
        m_77762_();
    }
}
