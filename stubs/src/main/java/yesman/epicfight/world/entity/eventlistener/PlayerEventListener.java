// Stand-in for Epic Fight's player event listener: skills hook a player's combat events here.
package yesman.epicfight.world.entity.eventlistener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class PlayerEventListener {
    private final Map<EventType<?>, Map<UUID, Consumer<?>>> listeners = new ConcurrentHashMap<>();

    /** A skill's listener, one per skill id and event type. */
    public <T> void addEventListener(EventType<T> eventType, UUID uuid, Consumer<T> function) {
        listeners.computeIfAbsent(eventType, t -> new ConcurrentHashMap<>()).put(uuid, function);
    }

    @SuppressWarnings("unchecked")
    public <T> void triggerEvents(EventType<T> eventType, T event) {
        listeners.getOrDefault(eventType, Map.of()).values().forEach(f -> ((Consumer<T>) f).accept(event));
    }

    public static final class EventType<T> {
        /** A player's hit dealt its damage. */
        public static final EventType<DealtDamageEvent> DEALT_DAMAGE_EVENT_DAMAGE = new EventType<>();

        private EventType() {}
    }
}
