// Stand-in for Minecraft's SynchedEntityData: an entity's values that are synced to clients.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Object> values = new HashMap<>();

    /**
     * Ids come from one global counter; Minecraft numbers them per entity class after its
     * superclass's ids.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement());
    }

    public <T> void define(EntityDataAccessor<T> accessor, T value) {
        values.put(accessor.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalStateException("Unknown data id " + accessor.id());
        return (T) values.get(accessor.id());
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        m_135370_(accessor);
        values.put(accessor.id(), value);
    }

    public record DataValue<T>(int id, T value) {
        public static <T> DataValue<T> m_252847_(EntityDataAccessor<T> accessor, T value) {
            return new DataValue<>(accessor.id(), value);
        }
    }
}
