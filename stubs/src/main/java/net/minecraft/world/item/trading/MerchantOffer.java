// Stand-in for Minecraft's MerchantOffer: what a trade costs, what it gives and how often it was used.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack result;
    private final int maxUses;
    private int uses;

    /**
     * It ignores xp and priceMultiplier, which Minecraft stores.
     */
    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.result = result;
        this.maxUses = maxUses;
    }

    public ItemStack m_45352_() { return costA; }
    public ItemStack m_45368_() { return result; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public void m_45374_() { uses++; }
}
