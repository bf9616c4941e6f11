// Stand-in for Minecraft's DefaultAttributes: each living entity type's attribute set.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
    /**
     * Starts empty and is filled through put, unlike Minecraft's, whose map holds the vanilla
     * types from class load.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for entity type " + type);
        return supplier;
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static void add(EntityType<?> type, Attribute attribute, double value) {
        SUPPLIERS.computeIfPresent(type, (t, supplier) -> supplier.with(attribute, value));
    }

    @SuppressWarnings("unchecked")
    public static List<EntityType<? extends LivingEntity>> types() {
        return SUPPLIERS.keySet().stream().<EntityType<? extends LivingEntity>>map(t -> (EntityType<? extends LivingEntity>) t).toList();
    }
}
