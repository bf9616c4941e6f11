package com.u888.spireofechoes.util;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved with the sanctum level: the last migration version applied and the keys of the NPCs
 * already spawned, so both survive a restart.
 */
public class SanctumBarrierClearData extends SavedData {
    private static final String VERSION_KEY = "AppliedVersion";
    private static final String NPCS_KEY = "SpawnedNpcs";

    public int appliedVersion;
    public final Set<String> spawnedNpcs = new HashSet<>();

    public SanctumBarrierClearData() {
    }

    public static SanctumBarrierClearData load(CompoundTag tag) {
        SanctumBarrierClearData data = new SanctumBarrierClearData();
        data.appliedVersion = tag.m_128451_(VERSION_KEY);
        // Each NPC key is stored as its own compound with an "Id" entry.
        ListTag npcs = tag.getList(NPCS_KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < npcs.size(); i++) {
            data.spawnedNpcs.add(npcs.getCompound(i).getString("Id"));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        tag.m_128405_(VERSION_KEY, appliedVersion);
        ListTag npcs = new ListTag();
        for (String key : spawnedNpcs) {
            CompoundTag entry = new CompoundTag();
            entry.putString("Id", key);
            npcs.add(entry);
        }
        tag.m_128365_(NPCS_KEY, npcs);
        return tag;
    }
}
