// Host stand-in; see README.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A count of one item; the stand-in's items carry no data components, so the item alone tells two stacks apart. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("air")), 0);
    /** Writes {"id", "count"} as JSON, the one format of the stand-in. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        // Ignores ops and casts a JsonObject to T, so only JsonOps works; Minecraft's codec writes
        // through any DynamicOps.
        @SuppressWarnings("unchecked") @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error("Item must not be minecraft:air");
            JsonObject json = new JsonObject();
            json.addProperty("id", stack.item.builtInRegistryHolder().key().identifier().toString()); json.addProperty("count", stack.count);
            return DataResult.success((T) json);
        }
        @Override public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            try {
                JsonObject json = ((JsonElement) input).getAsJsonObject();
                // Requires count, with no upper bound; Minecraft's codec defaults a missing count
                // to 1 and caps it at 99.
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(json.get("id").getAsString())), json.get("count").getAsInt());
                if (!stack.isEmpty()) return DataResult.success(stack);
            } catch (RuntimeException e) { /* not a stack */ }
            return DataResult.error("Not an item stack: " + input);
        }
    };
    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public Item getItem() { return item; }
    public int getCount() { return count; }
    public boolean isEmpty() { return count <= 0 || item.builtInRegistryHolder().key().identifier().path().equals("air"); }
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }
    public Component getHoverName() { return item.getName(); }
    public ItemStack copyWithCount(int count) { return new ItemStack(item, count); }
    public void shrink(int amount) { count -= amount; }
    public void grow(int amount) { count += amount; }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.item == b.item; }
    @Override public String toString() { return isEmpty() ? "vazio" : item.builtInRegistryHolder().key().identifier() + " x" + count; }
}
