// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final boolean edible;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.edible = properties.edible;
    }

    @Override
    public Item asItem() { return this; }

    public int getMaxStackSize() { return maxStackSize; }
    public boolean isEdible() { return edible; }

    public ItemStack m_7968_() { return new ItemStack(this); }

    public Map<Attribute, List<AttributeModifier>> getDefaultAttributeModifiers(EquipmentSlot slot) { return Map.of(); }

    /** Forge's hook for client-side item extensions; only a client calls it. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) { }

    /**
     * Gives the full key (minecraft:bread) here; Minecraft's Item gives only the path.
     */
    @Override
    public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        private int maxStackSize = 64;
        private boolean edible;

        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        /**
         * Takes no FoodProperties here and only marks the item edible, unlike Minecraft's
         * food(FoodProperties).
         */
        public Properties food() {
            edible = true;
            return this;
        }
    }
}
