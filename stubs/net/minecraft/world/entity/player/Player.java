// Host stand-in; see README.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.item.ItemStack;

import java.util.UUID;

public abstract class Player {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    protected Player(GameProfile profile) { this.profile = profile; }
    public UUID getUUID() { return profile.id(); }
    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }
}
