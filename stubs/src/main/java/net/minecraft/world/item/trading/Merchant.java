// Stand-in for Minecraft's Merchant: something a player trades with.
package net.minecraft.world.item.trading;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;

public interface Merchant {
    MerchantOffers m_6616_();

    void m_6996_(MerchantOffer offer);

    /** Opens the trading menu on the player and sends the offers to the player's client. */
    default void m_45301_(Player player, Component name, int level) {
        // The name and level are ignored here, while Minecraft shows both.
        if (player instanceof ServerPlayer serverPlayer) {
            MerchantMenu menu = new MerchantMenu(serverPlayer, this);
            serverPlayer.f_36096_ = menu;
            serverPlayer.f_8906_.m_9829_(new ClientboundMerchantOffersPacket(menu.containerId, m_6616_()));
        }
    }
}
