// Host stand-in; see README.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class MinecraftServer {
    private final Path world;
    private final Commands commands = new Commands();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    public final List<ServerPlayer> players = new ArrayList<>();
    public MinecraftServer(Path world) { this.world = world; }
    public Path getWorldPath(LevelResource resource) { return world.resolve(resource.id()).normalize(); }
    public HolderLookup.Provider registryAccess() { return registries; }
    public Commands getCommands() { return commands; }
    /**
     * Compares names case-sensitively, unlike Minecraft's player list lookup, which ignores case.
     */
    public ServerPlayer getPlayerByName(String name) { return players.stream().filter(p -> p.getGameProfile().name().equals(name)).findFirst().orElse(null); }
}
