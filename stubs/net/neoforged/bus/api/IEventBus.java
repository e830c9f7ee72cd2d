// Host stand-in; see README.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);
    <T> void addListener(Consumer<T> listener);
    <T> T post(T event);
}
