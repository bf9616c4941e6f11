// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    private NonNullList<ItemStack> listFor(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? armor : offhand;
    }

    private int indexFor(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    public int m_6643_() { return 41; }
    public ItemStack m_8020_(int slot) { return listFor(slot).get(indexFor(slot)); }
    public void m_6836_(int slot, ItemStack stack) { listFor(slot).set(indexFor(slot), stack); }
    /**
     * Minecraft's gives an empty stack when f_35977_ is outside 0 to 8; this reads whichever main
     * slot it names.
     */
    public ItemStack getSelected() { return f_35974_.get(f_35977_); }

    /** Puts the stack into matching stacks, then empty main slots, shrinking it; true if all of it fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Only main slots are searched, in order; Minecraft's tries the selected slot and then the
        // off hand first.
        for (ItemStack slot : f_35974_) {
            if (!slot.m_41619_() && ItemStack.isSameItemSameTags(slot, stack)) {
                int move = Math.min(stack.m_41613_(), slot.getMaxStackSize() - slot.m_41613_());
                slot.grow(move);
                stack.shrink(move);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }

    public int m_18947_(Item item) {
        int count = 0;
        for (int i = 0; i < m_6643_(); i++) {
            if (m_8020_(i).m_41720_() == item) count += m_8020_(i).m_41613_();
        }
        return count;
    }

    /** Empties every slot into the list. */
    public void dropAll(List<ItemStack> out) {
        for (int i = 0; i < m_6643_(); i++) {
            if (!m_8020_(i).m_41619_()) out.add(m_8020_(i));
            m_6836_(i, ItemStack.f_41583_);
        }
    }
}
