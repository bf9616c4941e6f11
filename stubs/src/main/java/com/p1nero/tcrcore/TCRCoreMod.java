// Stand-in for the TCR core library's mod class: its quests and the player data kept across respawns.
package com.p1nero.tcrcore;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.capability.TCRQuests;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(TCRCoreMod.MOD_ID)
public class TCRCoreMod {
    public static final String MOD_ID = "tcrcore";

    public TCRCoreMod(FMLJavaModLoadingContext context) {
        TCRQuests.init();
        MinecraftForge.EVENT_BUS.addListener(TCRCoreMod::onPlayerClone);
    }

    /** Xaero's minimap counts as loaded: the waypoint packets sent for it are recorded on the connection. */
    public static boolean isXaeroMapLoaded() {
        return true;
    }

    // The new player object after death or the End gets the quest data of the old one.
    private static void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData().m_128469_(TCRQuestManager.DATA_KEY);
        event.getEntity().getPersistentData().m_128365_(TCRQuestManager.DATA_KEY, new CompoundTag().m_128391_(old));
    }
}
