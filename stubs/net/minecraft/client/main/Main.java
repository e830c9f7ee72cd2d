// Host stand-in; see README.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

/** The game: constructs each @Mod class with the mod bus, starts a server on a world folder, then does a session's lines. */
public final class Main {
    private final MinecraftServer server;
    private final PrintStream out;
    private final Minecraft client = Minecraft.getInstance();
    private int mouseX = -1, mouseY = -1;

    public Main(Path world, PrintStream out) throws Exception {
        this.out = out;
        NeoForge.EVENT_BUS = new EventBus(); client.player = null; client.gui.setScreen(null);
        IEventBus modBus = new EventBus();
        Path classes = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                Class<?> type = Class.forName(classes.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", ""), false, Main.class.getClassLoader());
                if (type.isAnnotationPresent(Mod.class)) type.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterClientPayloadHandlersEvent());
        server = new MinecraftServer(world);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static void main(String[] args) throws Exception {
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "run/world"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) game.run(line);
    }

    /**
     * Runs one scripted line. Runtime errors print as "erro:" lines instead of escaping, and
     * afterwards each player's queued messages are printed with the name in front, then cleared.
     */
    public void run(String line) {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split(" ");
        try {
            Screen screen = client.gui.screen();
            if (screen == null && List.of("click", "type", "screen", "esc").contains(words[0])) throw new IllegalStateException("nenhuma tela aberta");
            switch (words[0]) {
                case "join" -> {
                    server.players.add(new ServerPlayer(server, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + rest).getBytes(StandardCharsets.UTF_8)), rest)));
                    if (client.player == null) client.player = server.getPlayerByName(rest);
                }
                case "op" -> player(rest).permissions.granted().add(Permissions.COMMANDS_MODERATOR);
                case "give" -> player(args[0]).getInventory().add(stack(args));
                case "hold" -> { Inventory inventory = player(args[0]).getInventory(); inventory.setItem(inventory.selected, stack(args)); }
                case "inv" -> { Inventory inventory = player(rest).getInventory(); for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (!inventory.getItem(i).isEmpty()) out.println("slot " + i + ": " + inventory.getItem(i)); }
                case "inventory" -> client.gui.setScreen(new InventoryScreen(client.player));
                case "click" -> screen.mouseClicked(new MouseButtonEvent(mouseX = Integer.parseInt(args[0]), mouseY = Integer.parseInt(args[1]), new MouseButtonInfo(0, 0)), false);
                case "type" -> screen.children().stream().filter(w -> w.isFocused() && w instanceof EditBox).forEach(w -> ((EditBox) w).insertText(rest));
                case "screen" -> {
                    GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                    screen.extractRenderState(graphics, mouseX, mouseY, 0);
                    out.println("screen \"" + screen.getTitle().getString() + "\""); graphics.lines().forEach(out::println);
                }
                case "esc" -> screen.onClose();
                default -> {
                    if (!rest.startsWith("/")) throw new IllegalArgumentException("use join, op, give, hold, inv, NOME /comando, inventory, click X Y, type TEXTO, screen, esc");
                    server.getCommands().performPrefixedCommand(player(words[0]).createCommandSourceStack(), rest);
                }
            }
        } catch (RuntimeException e) { out.println("erro: " + e.getMessage()); }
        for (ServerPlayer player : server.players) { player.messages.forEach(m -> out.println("[" + player.getGameProfile().name() + "] " + m)); player.messages.clear(); }
    }

    private ServerPlayer player(String name) { return Objects.requireNonNull(server.getPlayerByName(name), "jogador não conectado: " + name); }
    private static ItemStack stack(String[] args) { return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(args[1])), Integer.parseInt(args[2])); }
}
