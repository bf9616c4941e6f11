/*
 * Checks how the trader config loader handles bad input. A truncated JSON file leaves garrick with
 * no offers, so interacting with him sends nothing. After a reload, an offer whose result item is
 * unknown is dropped while the valid offer next to it stays.
 */
package com.u888.spireofechoes.entity.trader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u888.spireofechoes.TestServer;
import com.u888.spireofechoes.config.TraderConfigManager;
import com.u888.spireofechoes.core.init.EntityInit;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraderConfigTest {
    @TempDir
    Path gameDir;

    @Test
    void aBrokenFileLeavesNoOffersAndAnUnknownItemDropsOnlyItsOffer() throws Exception {
        Path file = gameDir.resolve("config/spireofechoes/traders.json");
        Files.createDirectories(file.getParent());
        // The JSON stops in the middle of an object, so the whole file fails to parse, yet the
        // server below must still start with this file in place.
        Files.writeString(file, "{\"garrick\": [{\"cost\": {\"item\": \"spireofechoes:gold_coin\"");
        TestServer test = new TestServer(gameDir);
        ServerPlayer player = test.login("Steve", "tcrcore:sanctum", 0, 79, 0);
        GarrickEntity garrick = EntityInit.GARRICK.get().m_20615_(test.level("tcrcore:sanctum"));
        // With no offers loaded, the interaction returns PASS and no packet reaches the player's
        // connection.
        assertEquals(InteractionResult.PASS, garrick.m_6096_(player, InteractionHand.MAIN_HAND));
        assertTrue(player.f_8906_.sent.isEmpty());

        // Two vesper offers: the first names a result item from an unregistered namespace, the
        // second a real pouch with count 2.
        Files.writeString(file, "{\"vesper\": [{\"cost\": {\"item\": \"spireofechoes:gold_coin\"}, \"result\": {\"item\": \"other:thing\"}},"
                + " {\"cost\": {\"item\": \"spireofechoes:gold_coin\"}, \"result\": {\"item\": \"spireofechoes:easy_spire_pouch\", \"count\": 2}}]}");
        TraderConfigManager.loadConfig();
        // Only the pouch offer survives, so it sits at index 0 with a result count of 2; garrick
        // is absent from the new file, so he ends with no offers.
        assertEquals(1, TraderConfigManager.getOffers("vesper").size());
        assertEquals(2, TraderConfigManager.getOffers("vesper").get(0).m_45368_().m_41613_());
        assertTrue(TraderConfigManager.getOffers("garrick").isEmpty());
    }
}
