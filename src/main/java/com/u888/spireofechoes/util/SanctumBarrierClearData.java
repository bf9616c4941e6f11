package com.u888.spireofechoes.util;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved with the sanctum level: the last migration version applied and the keys of the NPCs
 * already spawned, so both survive a restart.
 */
public class SanctumBarrierClearData extends SavedData {
    private static final String VERSION_KEY = "AppliedVersion";
    private static final String NPCS_KEY = "SpawnedNpcs";

    public int appliedVersion;
    /**
     * Being a set, a key added twice is stored once, and the saved order is not kept.
     */
    public final Set<String> spawnedNpcs = new HashSet<>();

    public SanctumBarrierClearData() {
    }

    /**
     * This reads the same keys that m_7176_ writes. Renaming either key loses the saved state on
     * the next load.
     */
    public static SanctumBarrierClearData load(CompoundTag tag) {
        SanctumBarrierClearData data = new SanctumBarrierClearData();
        data.appliedVersion = tag.m_128451_(VERSION_KEY);
        // Each NPC key is stored as its own compound with an "Id" entry.
        ListTag npcs = tag.m_128437_(NPCS_KEY, 10);
        for (int i = 0; i < npcs.size(); i++) {
            data.spawnedNpcs.add(npcs.m_128728_(i).m_128461_("Id"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_(VERSION_KEY, appliedVersion);
        ListTag npcs = new ListTag();
        for (String key : spawnedNpcs) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", key);
            npcs.add(entry);
        }
        tag.m_128365_(NPCS_KEY, npcs);
        return tag;
    }
}
