/*
 * Starts a server in a temporary game folder and checks what loading leaves behind: a registered
 * block, the settings file written to disk, two entity types that can be created with the expected
 * health, and the creative tab's order.
 */
package com.u888.spireofechoes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u888.spireofechoes.core.init.EntityInit;
import com.u888.spireofechoes.core.init.ItemInit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    @TempDir
    Path gameDir;

    @Test
    void loadingRegistersContentConfigAndTab() {
        MinecraftServer server = Main.startServer(gameDir);

        assertTrue(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation(SpireOfEchoes.MODID, "alchemy_desk")));
        assertTrue(Files.exists(gameDir.resolve("config/spireofechoes/settings.toml")));
        // A living entity type without attributes could not be created at all.
        assertTrue(EntityInit.SAMSARA.get().m_20615_(server.m_129783_()).m_21233_() >= 200.0F);
        // Traders use Npc2Entity's attribute set, so this fixes their starting health at 20.
        assertEquals(20.0F, EntityInit.GARRICK.get().m_20615_(server.m_129783_()).m_21223_(), 0.001F);

        List<Item> tab = SpireOfEchoes.SPIRE_TAB.get().m_260957_().stream().map(ItemStack::m_41720_).toList();
        // Fixes the first two tab entries and the last; the entries between them may change.
        assertEquals(ItemInit.UNKNOWN_KEY.get(), tab.get(0));
        assertEquals(ItemInit.AFFINITY_TABLE.get(), tab.get(1));
        assertEquals(ItemInit.EVOKER_ESSENCE.get(), tab.get(tab.size() - 1));
        // Set.copyOf drops repeated items, so equal sizes mean no item is listed twice.
        assertEquals(tab.size(), Set.copyOf(tab).size());
    }
}
