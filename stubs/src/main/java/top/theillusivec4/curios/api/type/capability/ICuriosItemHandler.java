// Stand-in for Curios' inventory of an entity: find and put worn curios.
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    Optional<SlotResult> findFirstCurio(Item item);

    /** Puts a stack in a slot (e.g. "ring", 0); ItemStack EMPTY takes it off. */
    void setEquippedCurio(String identifier, int index, ItemStack stack);
}
