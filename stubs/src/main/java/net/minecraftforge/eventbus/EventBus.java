// Stand-in for Forge's event bus: listeners by event type, run by priority.
package net.minecraftforge.eventbus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Registered(EventPriority priority, boolean receiveCancelled, Class<?> type, Consumer<Event> consumer) {
    }

    private final List<Registered> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            // Forge rejects a @SubscribeEvent method without exactly one parameter by throwing an
            // exception; here such a method is skipped silently.
            if (sub == null || Modifier.isStatic(method.getModifiers()) != statics || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(sub.priority(), sub.receiveCanceled(), method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Override
    public <T extends Event> void addListener(Listener<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Listener<T> consumer) {
        addListener(priority, false, eventTypeOf(consumer), consumer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(priority, receiveCancelled, eventType, e -> consumer.accept((T) e));
    }

    private void add(EventPriority priority, boolean receiveCancelled, Class<?> type, Consumer<Event> consumer) {
        listeners.add(new Registered(priority, receiveCancelled, type, consumer));
    }

    /** The event type of a lambda or method reference, from its serialized form. */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> eventTypeOf(Listener<T> consumer) {
        // Forge's addListener accepts any Consumer; here it must be a serializable lambda or
        // method reference, as other consumers lack writeReplace and this throws.
        try {
            Method replace = consumer.getClass().getDeclaredMethod("writeReplace");
            replace.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) replace.invoke(consumer);
            String signature = lambda.getInstantiatedMethodType();
            String name = signature.substring(signature.indexOf("(L") + 2, signature.indexOf(';')).replace('/', '.');
            return (Class<T>) Class.forName(name, false, consumer.getClass().getClassLoader());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot find the event type of listener " + consumer, e);
        }
    }

    @Override
    public boolean post(Event event) {
        listeners.stream().filter(l -> l.type.isInstance(event))
                .sorted(Comparator.comparing(Registered::priority))
                .forEach(l -> {
                    if (!event.isCanceled() || l.receiveCancelled) l.consumer.accept(event);
                });
        return event.isCanceled();
    }
}
