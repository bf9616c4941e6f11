// Stand-in for Forge's EntityAttributeModificationEvent: mods add attributes to existing entity types.
package net.minecraftforge.event.entity;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    public List<EntityType<? extends LivingEntity>> getTypes() { return DefaultAttributes.types(); }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        // Applied at once here; Forge collects additions and merges them after posting.
        DefaultAttributes.add(type, attribute, attribute.getDefaultValue());
    }
}
