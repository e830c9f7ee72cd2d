// Host stand-in; see README.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    /** The 36 main slots, then four armour slots and the offhand, which `add` leaves alone. */
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE + 5];
    public int selected;
    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }
    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelectedItem() { return items[selected]; }

    /** Fills stacks of the same item, then empty slots; what is moved leaves `stack`. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
                boolean empty = items[i].isEmpty();
                if (pass == 0 ? empty || !ItemStack.isSameItemSameComponents(items[i], stack) : !empty) continue;
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - (empty ? 0 : items[i].getCount()));
                if (moved <= 0) continue;
                if (empty) items[i] = stack.copyWithCount(moved); else items[i].grow(moved);
                stack.shrink(moved);
            }
        }
        // An empty stack gives true here, while the game's add returns false for it.
        return stack.isEmpty();
    }
}
