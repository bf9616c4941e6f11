// Stand-in for Minecraft's merchant offers packet: the offers shown on the trading screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.trading.MerchantOffers;

public record ClientboundMerchantOffersPacket(int containerId, MerchantOffers offers) implements Packet<Object> {
}
