// Host stand-in; see README.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** Holds one value per identifier; the stand-in makes the value of any identifier when first asked. */
public final class Registry<T> {
    private final Map<Identifier, T> values = new ConcurrentHashMap<>();
    private final Function<Identifier, T> factory;
    public Registry(Function<Identifier, T> factory) { this.factory = factory; }
    public T getValue(Identifier id) { return values.computeIfAbsent(id, factory); }
}
