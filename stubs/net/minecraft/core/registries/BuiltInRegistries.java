// Host stand-in; see README.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}
    /**
     * The game's item registry gives air for an unknown identifier, not a new item.
     */
    public static final Registry<Item> ITEM = new Registry<>(Item::new);
}
