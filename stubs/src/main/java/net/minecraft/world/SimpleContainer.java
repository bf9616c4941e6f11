// Stand-in for Minecraft's SimpleContainer: a list of slots.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        items = NonNullList.withSize(size, ItemStack.f_41583_);
    }

    public int getContainerSize() { return items.size(); }
    public ItemStack m_8020_(int slot) { return items.get(slot); }
    public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }

    /** Adds a copy of the stack to matching stacks, then to empty slots; returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) {
        // No change listener is notified here, unlike Minecraft's addItem, which calls setChanged.
        ItemStack rest = stack.m_41777_();
        for (ItemStack slot : items) {
            if (rest.m_41619_()) break;
            if (!slot.m_41619_() && ItemStack.isSameItemSameTags(slot, rest)) {
                int move = Math.min(rest.m_41613_(), slot.getMaxStackSize() - slot.m_41613_());
                slot.grow(move);
                rest.shrink(move);
            }
        }
        for (int i = 0; i < items.size() && !rest.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, rest.m_41777_());
                rest.m_41764_(0);
            }
        }
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }
}
