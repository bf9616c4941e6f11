// Stand-in for Minecraft's vanilla items, registered under their minecraft ids.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(6, -2.4F, new Item.Properties().m_41487_(1)));
    public static final Item f_42385_ = register("iron_pickaxe", new DiggerItem(4, -2.8F, new Item.Properties().m_41487_(1)));
    /**
     * Plain Items here; Minecraft's shield is a ShieldItem.
     */
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties().food()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register("minecraft:" + name, item);
        return item;
    }
}
