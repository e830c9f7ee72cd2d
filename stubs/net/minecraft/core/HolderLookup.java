// Host stand-in; see README.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    /**
     * Returns the ops unwrapped; the game wraps them in RegistryOps.
     */
    interface Provider { default <T> DynamicOps<T> createSerializationContext(DynamicOps<T> ops) { return ops; } }
}
