// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Listener<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Listener<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    /** Runs the listeners; true if the event ended cancelled. */
    boolean post(Event event);

    /** A listener whose event type is read from its serialized form. */
    interface Listener<T> extends Consumer<T>, Serializable {
    }
}
