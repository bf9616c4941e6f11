// Stand-in for Minecraft's MerchantMenu: the open trading screen, where the player takes an offer.
package net.minecraft.world.inventory;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantMenu {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    public final int containerId = NEXT_ID.getAndIncrement();
    private final Player player;
    private final Merchant merchant;

    public MerchantMenu(Player player, Merchant merchant) {
        this.player = player;
        this.merchant = merchant;
    }

    /** What the client's selection of an offer and taking of its result does: pays the cost and gives the result. */
    public boolean takeTrade(int index) {
        if (index < 0 || index >= merchant.m_6616_().size()) return false;
        MerchantOffer offer = merchant.m_6616_().get(index);
        Inventory inventory = player.m_150109_();
        // Only one cost item is taken, while Minecraft's offers can also ask for a second.
        ItemStack cost = offer.m_45352_();
        if (offer.isOutOfStock() || inventory.m_18947_(cost.m_41720_()) < cost.m_41613_()) return false;
        int left = cost.m_41613_();
        for (int i = 0; i < inventory.m_6643_() && left > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41720_() != cost.m_41720_()) continue;
            int taken = Math.min(left, stack.m_41613_());
            stack.shrink(taken);
            left -= taken;
        }
        ItemStack result = offer.m_45368_().m_41777_();
        if (!inventory.m_36054_(result)) player.m_36176_(result, false);
        merchant.m_6996_(offer);
        return true;
    }
}
