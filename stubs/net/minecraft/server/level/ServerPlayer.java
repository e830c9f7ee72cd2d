// Host stand-in; see README.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final PermissionSet permissions = new PermissionSet(new HashSet<>());
    public final List<String> messages = new ArrayList<>();
    public ServerPlayer(MinecraftServer server, GameProfile profile) { super(profile); this.server = server; }
    /**
     * Only adds the message text to messages, unlike the game's ServerPlayer, which sends the
     * message to the player's client.
     */
    public void sendSystemMessage(Component message) { messages.add(message.getString()); }
    public HolderLookup.Provider registryAccess() { return server.registryAccess(); }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this); }
}
