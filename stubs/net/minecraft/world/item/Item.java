// Host stand-in; see README.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** An item type: tools and armour stack to 1, everything else to 64; its name is its path (the stand-in has no translations). */
public class Item {
    private final Holder.Reference<Item> holder;
    private final int maxStackSize;
    public Item(Identifier id) {
        holder = new Holder.Reference<>(new ResourceKey<>(id), this);
        maxStackSize = id.path().matches(".*(sword|pickaxe|_axe|shovel|_hoe|helmet|chestplate|leggings|boots|bow)") ? 1 : 64;
    }
    public Holder.Reference<Item> builtInRegistryHolder() { return holder; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public Component getName() { return Component.literal(holder.key().identifier().path()); }
}
