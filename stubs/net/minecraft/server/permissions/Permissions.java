// Host stand-in; see README.
package net.minecraft.server.permissions;

public final class Permissions {
    private Permissions() {}
    public static final String COMMANDS_MODERATOR = "commands.moderator";
}
