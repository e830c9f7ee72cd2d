/*
 * Adds a shop icon button to the inventory screen and runs the shop's client-side screens.
 * Clicking the button creates a ShopScreen, stores it in the static activeScreen, shows it and
 * then sends OpenRequest. Incoming Snapshot payloads go to whatever screen activeScreen holds at
 * that moment. ShopScreen draws one of three JSON arrays as pages of rows and turns a row click
 * into an Action payload carrying the row id. ListingScreen reads a price and quantity for the
 * main-hand stack and sends them as an "announce" Action.
 */
package br.com.solviria.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;

final class ShopClient {
    private static final Identifier BAG = Identifier.fromNamespaceAndPath(SolviriaShop.MOD_ID, "textures/gui/shop-bag.png");
    private static final Identifier COIN = Identifier.fromNamespaceAndPath(SolviriaShop.MOD_ID, "textures/gui/flaticon-goldcoin.png");
    /**
     * Shared by the button handler (sets it), the Snapshot handler (reads it) and
     * ShopScreen.onClose (clears it); while it is null, incoming snapshots are discarded.
     */
    private static ShopScreen activeScreen;

    private ShopClient() {}
    static void register(IEventBus modBus) { NeoForge.EVENT_BUS.register(new ShopClient()); modBus.addListener(ShopClient::registerClientPayloads); }
    private static void registerClientPayloads(RegisterClientPayloadHandlersEvent event) {
        // The handler defers to the client thread via execute, so the screen's snapshot is only
        // replaced on the same thread that renders it; a snapshot arriving with no active screen
        // is dropped.
        event.register(ShopPackets.Snapshot.TYPE, (payload, ctx) -> Minecraft.getInstance().execute(() -> { if (ShopClient.activeScreen != null) ShopClient.activeScreen.update(payload.json()); }));
    }

    @SubscribeEvent
    public void onInventoryInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) return;
        // Places the 28-pixel button just right of the centred inventory panel, clamped to stay 6
        // pixels inside the right edge and at least 4 below the top; e.g. width 320 gives min(286,
        // 251) = 251, height 240 gives max(4, 48) = 48.
        int x = Math.min(screen.width - 34, screen.width / 2 + 91), y = Math.max(4, screen.height / 2 - 72);
        // activeScreen is assigned before the request goes out so the server's reply finds a
        // screen to update.
        Button button = Button.builder(Component.empty(), b -> {
            ShopClient.activeScreen = new ShopScreen();
            Minecraft.getInstance().gui.setScreen(ShopClient.activeScreen);
            ClientPacketDistributor.sendToServer(new ShopPackets.OpenRequest());
        }).bounds(x, y, 28, 28).tooltip(Tooltip.create(Component.literal("Solviria Shop"))).build(ShopIconButton::new);
        event.addListener(button);
    }

    /**
     * Draws a one-pixel border and inner fill whose colours switch on hover or focus, then the bag
     * texture inset 4 pixels.
     */
    private static final class ShopIconButton extends Button {
        ShopIconButton(Builder builder) { super(builder); this.setTooltipDelay(Duration.ofMillis(250)); }
        @Override protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            int x = getX(), y = getY();
            g.fill(x, y, x + width, y + height, isHoveredOrFocused() ? -1390993 : -9018993);
            g.fill(x + 1, y + 1, x + width - 1, y + height - 1, isHoveredOrFocused() ? -13163189 : -14608082);
            // The whole 32x32 texture is scaled into a 20x20 square, centred in the 28x28 button.
            g.blit(RenderPipelines.GUI_TEXTURED, BAG, x + 4, y + 4, 0, 0, 20, 20, 32, 32, 32, 32);
            handleCursor(g);
        }
    }

    /**
     * Centred 400x300 panel with three tabs. Its content comes entirely from the last parsed
     * snapshot, and it shows only a waiting message until one arrives.
     */
    private static final class ShopScreen extends Screen {
        private enum Tab { STORE, MARKET, SELL }
        private Tab tab = Tab.STORE;
        /**
         * Null both before the first snapshot and after a failed parse; rendering then shows the
         * connecting message and row clicks are ignored.
         */
        private JsonObject snapshot;
        private Button announceButton;
        /**
         * Zero-based page index, reset by setTab and clamped during rendering.
         */
        private int page = 0;
        private static final int PANEL_W = 400, PANEL_H = 300, ROWS = 7, ROW_H = 24;

        private ShopScreen() { super(Component.literal("Solviria Shop")); }
        @Override protected void init() {
            // init runs again on resize, so every widget position is recomputed from the centred
            // panel origin.
            int left = (width - PANEL_W) / 2, top = (height - PANEL_H) / 2;
            addRenderableWidget(Button.builder(Component.literal("Loja"), b -> setTab(Tab.STORE)).bounds(left + 10, top + 30, 75, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Feira"), b -> setTab(Tab.MARKET)).bounds(left + 91, top + 30, 75, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Vender"), b -> setTab(Tab.SELL)).bounds(left + 172, top + 30, 75, 20).build());
            announceButton = Button.builder(Component.literal("Anunciar item"), b -> Minecraft.getInstance().gui.setScreen(new ListingScreen(this))).bounds(left + 270, top + 30, 120, 20).build();
            // Visibility is reapplied here because a re-init builds a new button while the tab
            // field keeps its old value.
            announceButton.visible = tab == Tab.MARKET; addRenderableWidget(announceButton);
            // The previous-page button stops at 0; the next-page button has no upper bound here
            // and is pulled back by the render pass.
            addRenderableWidget(Button.builder(Component.literal("‹"), b -> page = Math.max(0, page - 1)).bounds(left + 10, top + PANEL_H - 28, 38, 20).build());
            addRenderableWidget(Button.builder(Component.literal("›"), b -> page++).bounds(left + PANEL_W - 48, top + PANEL_H - 28, 38, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Fechar"), b -> onClose()).bounds(left + PANEL_W / 2 - 42, top + PANEL_H - 28, 84, 20).build());
        }
        /**
         * announceButton is only assigned in init, so the null check covers a call before the
         * first init.
         */
        private void setTab(Tab value) { tab = value; page = 0; if (announceButton != null) announceButton.visible = value == Tab.MARKET; }
        /**
         * A malformed or non-object payload sets snapshot to null, returning the screen to its
         * connecting state rather than keeping stale data.
         */
        void update(String json) { try { snapshot = JsonParser.parseString(json).getAsJsonObject(); } catch (Exception ignored) { snapshot = null; } }
        /**
         * Chooses "products", "listings" or "sales" by tab; on the sell tab, entries with count 0
         * or below are left out, so a sales array with counts 3, 0, 5 yields two rows.
         */
        private List<JsonObject> rows() {
            if (snapshot == null) return List.of();
            JsonArray source = snapshot.getAsJsonArray(tab == Tab.STORE ? "products" : tab == Tab.MARKET ? "listings" : "sales");
            if (source == null) return List.of();
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement element : source) {
                JsonObject row = element.getAsJsonObject();
                if (tab == Tab.SELL && row.get("count").getAsInt() <= 0) continue;
                out.add(row);
            }
            return out;
        }
        /**
         * Draw order: background, panel, header and balance, then the tab body, with super last so
         * the widgets sit on top.
         */
        @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            extractBackground(g, mouseX, mouseY, delta);
            int x = (width - PANEL_W) / 2, y = (height - PANEL_H) / 2;
            g.fill(x, y, x + PANEL_W, y + PANEL_H, -266201048); g.fill(x + 2, y + 2, x + PANEL_W - 2, y + PANEL_H - 2, -164945864);
            g.fill(x + 2, y + 2, x + PANEL_W - 2, y + 25, -10929289);
            g.blit(RenderPipelines.GUI_TEXTURED, BAG, x + 8, y + 5, 0, 0, 18, 18, 32, 32, 32, 32);
            g.text(font, "SOLVIRIA SHOP", x + 32, y + 8, -11413, true);
            // Shows "0" until a snapshot arrives; after that the label text is taken as sent. The
            // 512x512 coin texture is scaled to 15x15.
            String balance = snapshot == null ? "0" : snapshot.get("balanceLabel").getAsString(); g.blit(RenderPipelines.GUI_TEXTURED, COIN, x + PANEL_W - 105, y + 6, 0, 0, 15, 15, 512, 512, 512, 512); g.text(font, balance + " ouro", x + PANEL_W - 85, y + 9, -6262, true);
            // Calls super before returning so the tab and close buttons still draw and respond
            // while waiting.
            if (snapshot == null) { g.centeredText(font, "Conectando à loja...", width / 2, y + 120, -1); super.extractRenderState(g, mouseX, mouseY, delta); return; }
            g.text(font, tab == Tab.STORE ? "Produtos do servidor" : tab == Tab.MARKET ? "Anúncios dos jogadores" : "Venda itens do inventário", x + 12, y + 59, -1451521, false);
            if (tab == Tab.SELL) g.text(font, "Cada linha vende todo o estoque daquele item.", x + 12, y + 70, -4213555, false);
            // Each page holds ROWS entries; page 1 covers indices 7 to 13, with end clamped to the
            // list size.
            List<JsonObject> list = rows(); int start = page * ROWS, end = Math.min(list.size(), start + ROWS);
            // If the page points past the data, it steps back one page per frame; e.g. 10 rows on
            // page 2 gives start 14, so page becomes 1 with rows 7 to 9.
            if (start >= list.size() && page > 0) { page--; start = page * ROWS; end = Math.min(list.size(), start + ROWS); }
            if (list.isEmpty()) g.centeredText(font, tab == Tab.STORE ? "A loja ainda não tem produtos." : tab == Tab.MARKET ? "Ainda não há anúncios." : "Nenhum item aceito no inventário.", width / 2, y + 135, -4213555);
            for (int i = start; i < end; i++) {
                // The sell tab starts rows 10 pixels lower to leave room for its extra hint line;
                // mouseClicked uses the same 86/76 offsets and ROW_H, so both must change
                // together.
                JsonObject row = list.get(i); int ry = y + (tab == Tab.SELL ? 86 : 76) + (i - start) * ROW_H; g.fill(x + 8, ry - 3, x + PANEL_W - 8, ry + 18, -1723319464);
                String id = row.get(tab == Tab.SELL ? "id" : "itemId").getAsString();
                // Unknown or unparsable ids throw or resolve to nothing; the exception is
                // swallowed so the row still draws, just without an icon.
                try { var item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id)); if (item != null) g.item(new ItemStack(item), x + 11, ry); } catch (Exception ignored) {}
                String name = row.get("name").getAsString(); if (tab == Tab.MARKET && row.has("seller")) name += " — " + row.get("seller").getAsString();
                // A missing count counts as 1. The sell tab always shows "xN", other tabs only
                // when N exceeds 1; e.g. count 1 on the store shows just the name.
                int count = row.has("count") ? row.get("count").getAsInt() : 1; String shown = name + (tab == Tab.SELL ? " x" + count : count > 1 ? " x" + count : "");
                // Text longer than 24 characters keeps its first 23 plus an ellipsis, so it stays
                // clear of the price column.
                if (shown.length() > 24) shown = shown.substring(0, 23) + "…"; g.text(font, shown, x + 34, ry + 3, -1, false);
                if (tab == Tab.SELL) { g.text(font, row.get("unitPrice").getAsString() + "/un.", x + 267, ry + 3, -11413, false); g.text(font, "VENDER", x + PANEL_W - 56, ry + 3, -7212104, false); }
                else { g.text(font, row.get("priceLabel").getAsString() + " ouro", x + 267, ry + 3, -11413, false); g.text(font, "COMPRAR", x + PANEL_W - 56, ry + 3, -7212104, false); }
            }
            // The page total is a ceiling division with a minimum of 1; e.g. 15 rows gives (15 +
            // 6) / 7 = 3, and an empty list still reads 1.
            g.centeredText(font, "Página " + (page + 1) + " / " + Math.max(1, (list.size() + ROWS - 1) / ROWS), width / 2, y + PANEL_H - 18, -4213555);
            super.extractRenderState(g, mouseX, mouseY, delta);
        }
        /**
         * Only left clicks with a snapshot are mapped to rows; anything else, or a click outside
         * the rows, goes to the widgets via super.
         */
        @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            double mouseX = event.x(), mouseY = event.y();
            if (event.buttonInfo().button() == 0 && snapshot != null) {
                // visibleRows limits the hit area to the rows actually drawn; e.g. 10 rows on page
                // 1 gives min(7, 3) = 3.
                int left = (width - PANEL_W) / 2, top = (height - PANEL_H) / 2, rowsY = top + (tab == Tab.SELL ? 86 : 76), visibleRows = Math.min(ROWS, Math.max(0, rows().size() - page * ROWS));
                if (mouseX >= left + 8 && mouseX < left + PANEL_W - 8 && mouseY >= rowsY && mouseY < rowsY + visibleRows * ROW_H) {
                    // With rowsY 100 and mouseY 130, (30 / 24) truncates to 1, so page 0 selects
                    // index 1.
                    int index = page * ROWS + (int) ((mouseY - rowsY) / ROW_H); List<JsonObject> list = rows();
                    // Every tab sends the row's "id" field as the target; the operation name is
                    // chosen by the tab.
                    if (index < list.size()) { String id = list.get(index).get("id").getAsString(); act(tab == Tab.STORE ? "buy" : tab == Tab.MARKET ? "market" : "sell", id); return true; }
                }
            }
            return super.mouseClicked(event, doubleClick);
        }
        private void act(String operation, String target) { ClientPacketDistributor.sendToServer(new ShopPackets.Action(operation, target)); }
        /**
         * Clearing activeScreen makes the payload handler ignore any later snapshots.
         */
        @Override public void onClose() { ShopClient.activeScreen = null; super.onClose(); }
        @Override public boolean isPauseScreen() { return false; }
    }

    /**
     * The main-hand stack is read afresh in init, in every render and in publish, so the screen
     * follows whatever the player holds at each moment.
     */
    private static final class ListingScreen extends Screen {
        private final ShopScreen parent; private EditBox price, quantity; private String error = "";
        ListingScreen(ShopScreen parent) { super(Component.literal("Anunciar item")); this.parent = parent; }
        @Override protected void init() {
            int left = (width - 300) / 2, top = (height - 190) / 2;
            // Defaults: price 5, and quantity equal to the held stack size, or 1 when the hand is
            // empty.
            var player = Minecraft.getInstance().player; var held = player == null ? ItemStack.EMPTY : player.getMainHandItem();
            price = new EditBox(font, left + 106, top + 93, 160, 20, Component.literal("Preço em moedas"));
            price.setMaxLength(12); price.setValue("5"); addRenderableWidget(price);
            quantity = new EditBox(font, left + 106, top + 123, 160, 20, Component.literal("Quantidade"));
            quantity.setMaxLength(5); quantity.setValue(held.isEmpty() ? "1" : Integer.toString(held.getCount())); addRenderableWidget(quantity);
            addRenderableWidget(Button.builder(Component.literal("Publicar"), b -> publish()).bounds(left + 36, top + 157, 105, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Voltar"), b -> Minecraft.getInstance().gui.setScreen(parent)).bounds(left + 159, top + 157, 105, 20).build());
            price.setFocused(true);
        }
        /**
         * Checks in order: item in hand, both fields numeric, price in range, quantity within the
         * current stack; the first failure sets error and nothing is sent.
         */
        private void publish() {
            var player = Minecraft.getInstance().player; var held = player == null ? ItemStack.EMPTY : player.getMainHandItem();
            if (held.isEmpty()) { error = "Segure o item que deseja anunciar."; return; }
            try {
                long coins = Long.parseLong(price.getValue().trim()); int count = Integer.parseInt(quantity.getValue().trim());
                // Price must be from 1 to 1,000,000,000 inclusive; the 12-character field limit
                // keeps parsing within long range.
                if (coins < 1 || coins > 1_000_000_000L) { error = "O preço precisa ser de 1 a 1 bilhão de moedas."; return; }
                // The stack is re-read at publish time, so holding 16 items while asking for 32
                // fails here even if more was held when the screen opened.
                if (count < 1 || count > held.getCount()) { error = "A quantidade deve caber na pilha que você está segurando."; return; }
                // Target is sent as "price|count"
                ClientPacketDistributor.sendToServer(new ShopPackets.Action("announce", coins + "|" + count)); Minecraft.getInstance().gui.setScreen(parent);
            } catch (NumberFormatException ex) { error = "Informe preço e quantidade usando apenas números."; }
        }
        @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            extractBackground(g, mouseX, mouseY, delta); int left = (width - 300) / 2, top = (height - 190) / 2;
            g.fill(left, top, left + 300, top + 190, -266201048); g.fill(left + 2, top + 2, left + 298, top + 26, -10929289);
            g.text(font, "ANUNCIAR NA FEIRA", left + 12, top + 9, -11413, true);
            var player = Minecraft.getInstance().player; var held = player == null ? ItemStack.EMPTY : player.getMainHandItem();
            if (held.isEmpty()) g.text(font, "Segure um item na mão principal", left + 16, top + 48, -25444, false);
            else { g.item(held, left + 16, top + 40); String label = held.getHoverName().getString() + " x" + held.getCount(); if (label.length() > 29) label = label.substring(0, 28) + "…"; g.text(font, label, left + 42, top + 49, -1, false); }
            g.text(font, "Preço total (moedas de ouro):", left + 16, top + 98, -1451521, false);
            g.text(font, "Quantidade da pilha:", left + 16, top + 128, -1451521, false); if (!error.isEmpty()) g.centeredText(font, error, width / 2, top + 148, -25444); super.extractRenderState(g, mouseX, mouseY, delta);
        }
        /**
         * Closing returns to the parent ShopScreen instead of leaving, so activeScreen stays set
         * and snapshots keep reaching it.
         */
        @Override public void onClose() { Minecraft.getInstance().gui.setScreen(parent); } @Override public boolean isPauseScreen() { return false; }
    }
}
