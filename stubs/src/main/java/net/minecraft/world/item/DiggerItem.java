// Stand-in for Minecraft's DiggerItem: a tool that also adds attack damage in the main hand.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DiggerItem extends Item {
    protected static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final UUID BASE_ATTACK_SPEED_UUID = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");
    private final Map<Attribute, List<AttributeModifier>> modifiers;

    /**
     * Takes no tier, so Minecraft's tier attack bonus is never added to attackDamage.
     */
    public DiggerItem(float attackDamage, float attackSpeed, Properties properties) {
        super(properties);
        modifiers = Map.of(
                Attributes.f_22281_, List.of(new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION)),
                Attributes.f_22283_, List.of(new AttributeModifier(BASE_ATTACK_SPEED_UUID, "Weapon modifier", attackSpeed, AttributeModifier.Operation.ADDITION)));
    }

    @Override
    public Map<Attribute, List<AttributeModifier>> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : Map.of();
    }
}
