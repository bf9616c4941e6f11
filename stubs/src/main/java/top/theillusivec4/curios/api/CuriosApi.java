// Stand-in for Curios' public API: the curio slots of an entity.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    // Slot id -> stacks by index, per entity; the entity is not held by its own value.
    private static final Map<LivingEntity, Map<String, List<ItemStack>>> SLOTS = Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosApi() {}

    /** Players have curio slots; other entities have none. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Only players have slots here; Curios gives slots to any entity type its slot setup
        // names.
        if (!(entity instanceof Player)) return Optional.empty();
        return Optional.of(new Handler(entity, SLOTS.computeIfAbsent(entity, e -> Collections.synchronizedMap(new LinkedHashMap<>()))));
    }

    private record Handler(LivingEntity entity, Map<String, List<ItemStack>> slots) implements ICuriosItemHandler {
        @Override
        public Optional<SlotResult> findFirstCurio(Item item) {
            synchronized (slots) {
                for (Map.Entry<String, List<ItemStack>> slot : slots.entrySet()) {
                    List<ItemStack> stacks = slot.getValue();
                    for (int i = 0; i < stacks.size(); i++) {
                        ItemStack stack = stacks.get(i);
                        if (!stack.m_41619_() && stack.m_41720_() == item) {
                            return Optional.of(new SlotResult(new SlotContext(slot.getKey(), entity, i), stack));
                        }
                    }
                }
            }
            return Optional.empty();
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            synchronized (slots) {
                // Any slot id and index are accepted, growing the list with empty stacks; Curios
                // only fills slots the entity already has.
                List<ItemStack> stacks = slots.computeIfAbsent(identifier, k -> new ArrayList<>());
                while (stacks.size() <= index) stacks.add(ItemStack.f_41583_);
                stacks.set(index, stack);
            }
        }
    }
}
