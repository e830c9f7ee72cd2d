// Host stand-in; see README.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final ServerPlayer player;
    public CommandSourceStack(ServerPlayer player) { this.player = player; }
    /**
     * Never throws here, unlike Minecraft for non-player sources.
     */
    public ServerPlayer getPlayerOrException() { return player; }
    public PermissionSet permissions() { return player.permissions; }
    public MinecraftServer getServer() { return player.server; }
}
