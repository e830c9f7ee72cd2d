// Host stand-in; see README.
package net.neoforged.bus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class EventBus implements IEventBus {
    private final List<Consumer<Object>> listeners = new ArrayList<>();

    @Override public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            listeners.add(event -> {
                if (!method.getParameterTypes()[0].isInstance(event)) return;
                try { method.invoke(target, event); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e.getCause()); }
            });
        }
    }

    /** The event type is erased: every listener is given the event, and one whose cast to its parameter fails at once is not for it. */
    @SuppressWarnings("unchecked")
    @Override public <T> void addListener(Consumer<T> listener) {
        listeners.add(event -> {
            try { ((Consumer<Object>) listener).accept(event); }
            catch (ClassCastException e) { if (!e.getStackTrace()[0].getClassName().equals(EventBus.class.getName())) throw e; }
        });
    }

    @Override public <T> T post(T event) { for (Consumer<Object> listener : List.copyOf(listeners)) listener.accept(event); return event; }
}
