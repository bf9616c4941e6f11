/*
 * Runs a real trade with garrick using the default offers the server writes to the config folder
 * on first start. The test opens the trade screen by interacting, reads the offers from the packet
 * sent to the player, then checks that a trade fails without coins and succeeds once coins are in
 * the inventory.
 */
package com.u888.spireofechoes.entity.trader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.u888.spireofechoes.TestServer;
import com.u888.spireofechoes.core.init.EntityInit;
import com.u888.spireofechoes.core.init.ItemInit;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraderTest {
    @TempDir
    Path gameDir;

    @Test
    void garrickTradesTheDefaultOffersForCoins() {
        TestServer test = new TestServer(gameDir);
        // No file was written beforehand, so the server itself must create the default
        // traders.json while starting.
        assertTrue(Files.exists(gameDir.resolve("config/spireofechoes/traders.json")));
        ServerLevel sanctum = test.level("tcrcore:sanctum");
        GarrickEntity garrick = EntityInit.GARRICK.get().m_20615_(sanctum);
        // Garrick stands one block from where the player logs in, so the interaction below is in
        // reach.
        garrick.m_6034_(-248.5, 79, -130.5);
        sanctum.m_7967_(garrick);
        ServerPlayer player = test.login("Steve", "tcrcore:sanctum", -247.5, 79, -130.5);

        garrick.m_6096_(player, InteractionHand.MAIN_HAND);
        // The first merchant-offers packet sent to the player is the screen opened by the
        // interaction; orElseThrow fails the test if none was sent.
        ClientboundMerchantOffersPacket shown = (ClientboundMerchantOffersPacket) player.f_8906_.sent.stream()
                .filter(p -> p instanceof ClientboundMerchantOffersPacket).findFirst().orElseThrow();
        assertEquals(ItemInit.SMITHING_STONE_1.get(), shown.offers().get(0).m_45368_().m_41720_());
        // With an empty inventory the first offer can't be paid for, so the trade returns false
        // and no stone is handed out.
        assertFalse(player.f_36096_.takeTrade(0));
        assertEquals(0, player.m_150109_().m_18947_(ItemInit.SMITHING_STONE_1.get()));

        player.m_150109_().m_36054_(new ItemStack(ItemInit.SILVER_COIN.get(), 5));
        assertTrue(player.f_36096_.takeTrade(0));
        assertEquals(1, player.m_150109_().m_18947_(ItemInit.SMITHING_STONE_1.get()));
        // Five coins were given and one is left, so the first offer costs four silver coins.
        assertEquals(1, player.m_150109_().m_18947_(ItemInit.SILVER_COIN.get()));
    }
}
