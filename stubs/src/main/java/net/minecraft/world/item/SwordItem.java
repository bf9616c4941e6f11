// Stand-in for Minecraft's SwordItem.
package net.minecraft.world.item;

/**
 * Extends DiggerItem here; Minecraft's SwordItem extends TieredItem.
 */
public class SwordItem extends DiggerItem {
    public SwordItem(int attackDamage, float attackSpeed, Properties properties) {
        super(attackDamage, attackSpeed, properties);
    }
}
