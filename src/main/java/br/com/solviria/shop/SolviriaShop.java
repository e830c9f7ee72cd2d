/*
 * Runs a player shop and marketplace on the server. Players can buy admin products, buy or cancel
 * listings from other players, and sell accepted items for coins. Requests arrive as client
 * payloads or /shop commands. Every operation reads and changes the single static ShopState. Each
 * one that changes state calls save() right away. After a UI action the handler always replies
 * with a fresh snapshot, so the client view matches the server state.
 */
package br.com.solviria.shop;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.LoggerFactory;

@Mod(SolviriaShop.MOD_ID)
public final class SolviriaShop {
    public static final String MOD_ID = "solviria_shop";
    /**
     * Shared by every command and payload handler. Products, listings, balances and sale
     * remainders all live here and are persisted through its save() and load().
     */
    static final ShopState STATE = new ShopState();

    public SolviriaShop(IEventBus modBus) {
        modBus.addListener(this::registerPayloads);
        NeoForge.EVENT_BUS.register(this);
        // ShopClient is registered only on the client distribution. A dedicated server never
        // touches client-side code.
        if (FMLEnvironment.getDist() == Dist.CLIENT) ShopClient.register(modBus);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides register under protocol version "1", so they must use the same version
        // string. The two server-bound payloads get handlers here. Snapshot is registered with
        // only its type and codec, so this side has no handler for it.
        PayloadRegistrar r = event.registrar("1");
        r.playToServer(ShopPackets.OpenRequest.TYPE, ShopPackets.OpenRequest.CODEC, (payload, ctx) -> sendSnapshot(ctx));
        r.playToServer(ShopPackets.Action.TYPE, ShopPackets.Action.CODEC, this::handleAction);
        r.playToClient(ShopPackets.Snapshot.TYPE, ShopPackets.Snapshot.CODEC);
    }

    private void sendSnapshot(IPayloadContext ctx) {
        if (ctx.player() instanceof ServerPlayer player) {
            // The snapshot combines the shop state for this player with sellCounts. The client can
            // then show how many of each item the player could sell.
            ctx.reply(new ShopPackets.Snapshot(STATE.snapshot(player.getUUID(), player.registryAccess(), sellCounts(player))));
        }
    }

    /**
     * Returns quietly when the context has no server player. In that case no snapshot is sent
     * either.
     */
    private void handleAction(ShopPackets.Action action, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        try {
            // The operation string picks the action, and target carries its argument. That
            // argument is a product id, a listing id, a sell item id, a "price|count" pair or a
            // listing id to cancel.
            switch (action.operation()) { case "buy" -> buyProduct(player, action.target());
            case "market" -> buyListing(player, action.target());
            case "sell" -> sellItems(player, action.target());
            case "announce" -> announceFromUi(player, action.target());
            case "cancel" -> cancelListing(player, action.target());
            default -> player.sendSystemMessage(Component.literal("§cAção da loja desconhecida."));
            }
        } catch (RuntimeException ex) {
            player.sendSystemMessage(Component.literal("§cNão foi possível concluir a operação."));
            LoggerFactory.getLogger(MOD_ID).error("Falha em operação da loja para {}", player.getGameProfile().name(), ex);
        }
        // Runs after success, rejection and failure alike, so the client UI is refreshed every
        // time.
        sendSnapshot(ctx);
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) { STATE.load(event.getServer().getWorldPath(LevelResource.ROOT).resolve("data"), event.getServer().registryAccess()); }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // The coin subcommands are attached under admin below, so they inherit its moderator
        // requirement. Amounts are limited to 1 through 1,000,000,000 coins.
        var coins = Commands.literal("moedas")
                .then(Commands.literal("dar").then(Commands.argument("jogador", EntityArgument.player())
                        .then(Commands.argument("quantidade", LongArgumentType.longArg(1, 1_000_000_000L)).executes(c -> giveCoins(c.getSource().getPlayerOrException(), EntityArgument.getPlayer(c, "jogador"), LongArgumentType.getLong(c, "quantidade"))))))
                .then(Commands.literal("retirar").then(Commands.argument("jogador", EntityArgument.player())
                        .then(Commands.argument("quantidade", LongArgumentType.longArg(1, 1_000_000_000L)).executes(c -> takeCoins(c.getSource().getPlayerOrException(), EntityArgument.getPlayer(c, "jogador"), LongArgumentType.getLong(c, "quantidade"))))));
        // Only sources with moderator permission see or run the admin branch. Without a quantity,
        // "add" passes -1, which addProduct treats as a package of one.
        var admin = Commands.literal("admin").requires(s -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR))
                .then(Commands.literal("add").then(Commands.argument("preço", LongArgumentType.longArg(1, 1_000_000_000L))
                        .executes(c -> addProduct(c.getSource().getPlayerOrException(), LongArgumentType.getLong(c, "preço"), -1))
                        .then(Commands.argument("quantidade", IntegerArgumentType.integer(1, 2304)).executes(c -> addProduct(c.getSource().getPlayerOrException(), LongArgumentType.getLong(c, "preço"), IntegerArgumentType.getInteger(c, "quantidade"))))))
                .then(Commands.literal("preço").then(Commands.argument("id", StringArgumentType.word()).then(Commands.argument("valor", LongArgumentType.longArg(1, 1_000_000_000L)).executes(c -> setPrice(c.getSource().getPlayerOrException(), StringArgumentType.getString(c, "id"), LongArgumentType.getLong(c, "valor"))))))
                .then(Commands.literal("remover").then(Commands.argument("id", StringArgumentType.word()).executes(c -> removeProduct(c.getSource().getPlayerOrException(), StringArgumentType.getString(c, "id")))))
                .then(coins);
        // "sell" and "vender" run the same sale of all accepted items. "anunciar" without a
        // quantity passes -1, which lists the whole held stack.
        event.getDispatcher().register(Commands.literal("shop").executes(c -> openChatHelp(c.getSource().getPlayerOrException()))
                .then(Commands.literal("saldo").executes(c -> balance(c.getSource().getPlayerOrException())))
                .then(Commands.literal("sell").executes(c -> sellFarm(c.getSource().getPlayerOrException())))
                .then(Commands.literal("vender").executes(c -> sellFarm(c.getSource().getPlayerOrException())))
                .then(Commands.literal("anunciar").then(Commands.argument("preço", LongArgumentType.longArg(1, 1_000_000_000L)).executes(c -> listHeldItem(c.getSource().getPlayerOrException(), LongArgumentType.getLong(c, "preço"), -1)).then(Commands.argument("quantidade", IntegerArgumentType.integer(1, 2304)).executes(c -> listHeldItem(c.getSource().getPlayerOrException(), LongArgumentType.getLong(c, "preço"), IntegerArgumentType.getInteger(c, "quantidade"))))))
                .then(Commands.literal("cancelar").then(Commands.argument("id", StringArgumentType.word()).executes(c -> cancelListing(c.getSource().getPlayerOrException(), StringArgumentType.getString(c, "id")))))
                .then(admin));
    }

    private int openChatHelp(ServerPlayer p) { p.sendSystemMessage(Component.literal("§6Solviria Shop §7— abra o inventário e clique no ícone da sacola.\n§e/shop saldo §7consulta moedas; §e/shop vender §7vende todos os itens aceitos no inventário.\n§e/shop anunciar <preço> [quantidade] §7anuncia o item na mão; §e/shop cancelar <id> §7recolhe um anúncio.\n§e/shop admin add <preço> [quantidade] §7cadastra o item da mão; /shop admin preço <id> <valor>; /shop admin remover <id>; /shop admin moedas dar|retirar <jogador> <quantidade>.")); return 1; }

    private int balance(ServerPlayer p) { p.sendSystemMessage(Component.literal("§6Saldo: §e" + ShopState.format(STATE.balance(p.getUUID())) + " moedas de ouro")); return 1; }

    /**
     * Returns 1 on success and 0 on any rejection, matching the command result convention.
     */
    private int buyProduct(ServerPlayer p, String id) {
        // Products are not removed after a purchase, so one product can be bought any number of
        // times.
        ShopState.Product product = STATE.products.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (product == null) { p.sendSystemMessage(Component.literal("§cEsse produto não está mais disponível.")); return 0; }
        ItemStack item = STATE.decodeStack(product.stack, p.registryAccess());
        // Space is checked before debiting. A full inventory therefore rejects the purchase
        // without taking any coins.
        if (item.isEmpty() || !canFit(p, item)) { p.sendSystemMessage(Component.literal("§cLibere espaço no inventário antes de comprar.")); return 0; }
        if (!STATE.debit(p.getUUID(), product.price)) { p.sendSystemMessage(Component.literal("§cSaldo insuficiente. Seu saldo é " + ShopState.format(STATE.balance(p.getUUID())) + " moedas.")); return 0; }
        p.getInventory().add(item); STATE.save();
        p.sendSystemMessage(Component.literal("§aCompra concluída: §f" + product.name + " §apor §e" + ShopState.format(product.price) + " moedas."));
        return 1;
    }

    /**
     * Same sequence as buyProduct, with two differences: sellers cannot buy their own listing, and
     * the listing is consumed by the purchase.
     */
    private int buyListing(ServerPlayer p, String id) {
        ShopState.Listing listing = STATE.listings.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (listing == null) { p.sendSystemMessage(Component.literal("§cEsse anúncio não está mais disponível.")); return 0; }
        if (listing.sellerId.equals(p.getUUID().toString())) { p.sendSystemMessage(Component.literal("§cVocê não pode comprar seu próprio anúncio.")); return 0; }
        ItemStack item = STATE.decodeStack(listing.stack, p.registryAccess());
        if (item.isEmpty() || !canFit(p, item)) { p.sendSystemMessage(Component.literal("§cLibere espaço no inventário antes de comprar.")); return 0; }
        if (!STATE.debit(p.getUUID(), listing.price)) { p.sendSystemMessage(Component.literal("§cSaldo insuficiente.")); return 0; }
        // The price goes to the seller, whose UUID is parsed from the stored string. The listing
        // is removed before save so it cannot be sold twice.
        STATE.credit(UUID.fromString(listing.sellerId), listing.price); STATE.listings.remove(listing); p.getInventory().add(item); STATE.save();
        p.sendSystemMessage(Component.literal("§aAnúncio comprado por §e" + ShopState.format(listing.price) + " moedas§a.")); return 1;
    }

    /**
     * An empty id makes sellItems treat the request as "sell every accepted item".
     */
    private int sellFarm(ServerPlayer p) { return sellItems(p, ""); }

    /**
     * A null or blank requestedId sells every item that has an offer. Otherwise only that item id
     * is sold, and it must have an offer. Matching uses the item's registry id only. Stacks with
     * different components but the same item all count and are all cleared.
     */
    private int sellItems(ServerPlayer p, String requestedId) {
        boolean all = requestedId == null || requestedId.isBlank();
        Map<String, ShopState.SellOffer> offers = new HashMap<>();
        for (ShopState.SellOffer offer : ShopState.sellOffers()) offers.put(offer.itemId(), offer);
        if (!all && !offers.containsKey(requestedId)) { p.sendSystemMessage(Component.literal("§cEsse item não faz parte das ofertas de venda.")); return 0; }
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack stack = p.getInventory().getItem(i);
            if (stack.isEmpty()) continue;
            String id = stack.getItem().builtInRegistryHolder().key().identifier().toString();
            // This first pass only counts items. Nothing is removed yet, so an empty result or an
            // overflow below leaves the inventory untouched.
            if (offers.containsKey(id) && (all || id.equals(requestedId))) counts.merge(id, stack.getCount(), Integer::sum);
        }
        int total = counts.values().stream().mapToInt(Integer::intValue).sum();
        if (total == 0) { p.sendSystemMessage(Component.literal("§cVocê não tem esse item aceito no inventário.")); return 0; }
        long earnedMilli = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            ShopState.SellOffer offer = offers.get(entry.getKey());
            // Fractions left over by the division are kept per player and item for the next sale.
            String key = p.getUUID() + "|" + offer.itemId();
            // Uses exact integer math, so an overflow throws instead of wrapping. Example: 10
            // items at numeratorMilli 1500, denominator 4, with 2 carried over. The numerator is
            // 15000 + 2 = 15002. The sale earns 3750 and keeps remainder 2 under this player|item
            // key.
            long numerator = Math.addExact(Math.multiplyExact(entry.getValue(), offer.numeratorMilli()), STATE.saleRemainders.getOrDefault(key, 0L));
            earnedMilli = Math.addExact(earnedMilli, numerator / offer.denominator());
            long remainder = numerator % offer.denominator();
            // A zero remainder deletes the key. Only nonzero carries are stored.
            if (remainder == 0) STATE.saleRemainders.remove(key);
            else STATE.saleRemainders.put(key, remainder);
        }
        // This second pass clears each slot whose item id was counted. The cleared amount is
        // exactly the total credited above.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack stack = p.getInventory().getItem(i);
            if (stack.isEmpty()) continue;
            String id = stack.getItem().builtInRegistryHolder().key().identifier().toString();
            if (counts.containsKey(id)) p.getInventory().setItem(i, ItemStack.EMPTY);
        }
        STATE.credit(p.getUUID(), earnedMilli); STATE.save();
        // For a single-item sale, detail uses that item's count and offer name. For a sale of
        // everything, it uses the total item count.
        String detail = all ? total + " itens aceitos" : counts.get(requestedId) + " " + offers.get(requestedId).name();
        p.sendSystemMessage(Component.literal("§aVenda concluída: §f" + detail + " §7→ §e+" + ShopState.format(earnedMilli) + " moedas de ouro."));
        return 1;
    }

    /**
     * Counts every non-empty stack by registry id, whether or not the item has a sell offer. The
     * client snapshot shows these counts.
     */
    private Map<String, Integer> sellCounts(ServerPlayer p) {
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack stack = p.getInventory().getItem(i);
            if (!stack.isEmpty()) counts.merge(stack.getItem().builtInRegistryHolder().key().identifier().toString(), stack.getCount(), Integer::sum);
        }
        return counts;
    }

    /**
     * A negative requestedCount means the whole held stack. From the UI, any negative number, such
     * as -5, has the same effect. A count of 0 or more than is held is rejected.
     */
    private int listHeldItem(ServerPlayer p, long price, int requestedCount) {
        ItemStack held = p.getMainHandItem();
        if (held.isEmpty()) { p.sendSystemMessage(Component.literal("§cSegure o item que deseja anunciar.")); return 0; }
        int count = requestedCount < 0 ? held.getCount() : requestedCount;
        if (count < 1 || count > held.getCount()) { p.sendSystemMessage(Component.literal("§cA quantidade precisa estar entre 1 e o que você tem na mão.")); return 0; }
        // The stack is encoded with the chosen count before shrink. The listing therefore stores
        // the listed items, and the remainder stays in the player's hand.
        String data = STATE.encodeStack(held.copyWithCount(count), p.registryAccess());
        String display = held.getHoverName().getString();
        // The listing id is a full random UUID. Chat shows its first 8 characters, which
        // cancelListing accepts as a prefix.
        String id = UUID.randomUUID().toString();
        long priceMilli = ShopState.coinsToMilli(price);
        held.shrink(count);
        STATE.listings.add(new ShopState.Listing(id, p.getUUID().toString(), p.getGameProfile().name(),
                data, display, priceMilli, System.currentTimeMillis()));
        STATE.save();
        p.sendSystemMessage(Component.literal("§aAnúncio publicado por §e" + ShopState.format(priceMilli) + " moedas§a. ID: §f" + id.substring(0,8) + " §7(use /shop cancelar " + id.substring(0,8) + " para recolher)."));
        return 1;
    }

    private int announceFromUi(ServerPlayer p, String data) {
        // Expects "price|count", for example "250|16". The -1 limit keeps trailing empty parts, so
        // "10|" yields two parts, and the empty count fails parsing below.
        String[] values = (data == null ? "" : data).split("\\|", -1);
        if (values.length != 2) { p.sendSystemMessage(Component.literal("§cPreço ou quantidade inválidos.")); return 0; }
        try {
            long price = Long.parseLong(values[0]);
            int count = Integer.parseInt(values[1]);
            // Repeats the command's price bounds, since UI input does not pass through the command
            // argument check. The count is validated in listHeldItem.
            if (price < 1 || price > 1_000_000_000L) { p.sendSystemMessage(Component.literal("§cO preço precisa ser de 1 a 1 bilhão de moedas.")); return 0; }
            return listHeldItem(p, price, count);
        } catch (NumberFormatException ex) {
            p.sendSystemMessage(Component.literal("§cPreço ou quantidade inválidos."));
            return 0;
        }
    }

    /**
     * Accepts either the full id or a prefix such as the 8 characters shown in chat. The first
     * listing in list order that matches is taken. Ownership is checked afterwards, so another
     * player's listing is reported as not found.
     */
    private int cancelListing(ServerPlayer p, String shortId) {
        ShopState.Listing listing = STATE.listings.stream().filter(l -> l.id.equals(shortId) || l.id.startsWith(shortId)).findFirst().orElse(null);
        if (listing == null || !listing.sellerId.equals(p.getUUID().toString())) { p.sendSystemMessage(Component.literal("§cAnúncio não encontrado ou não pertence a você.")); return 0; }
        ItemStack item = STATE.decodeStack(listing.stack, p.registryAccess());
        // The item goes back to the inventory only if it fits. Otherwise the listing stays in
        // place.
        if (item.isEmpty() || !canFit(p, item)) { p.sendSystemMessage(Component.literal("§cLibere espaço no inventário para recolher o item.")); return 0; }
        p.getInventory().add(item); STATE.listings.remove(listing); STATE.save(); p.sendSystemMessage(Component.literal("§aAnúncio cancelado; item devolvido."));
        return 1;
    }

    private int addProduct(ServerPlayer p, long price, int count) {
        ItemStack held = p.getMainHandItem();
        if (held.isEmpty()) { p.sendSystemMessage(Component.literal("§cSegure o item que deseja cadastrar.")); return 0; }
        // The command passes -1 when no quantity is given, which becomes a package of 1. The
        // command allows up to 2304, but anything above the item's max stack size is rejected
        // here.
        int amount = count < 0 ? 1 : count;
        if (amount > held.getMaxStackSize()) { p.sendSystemMessage(Component.literal("§cQuantidade acima do limite por pacote deste item.")); return 0; }
        ItemStack sample = held.copyWithCount(amount);
        // Product ids are the first 8 characters of a random UUID. buyProduct, setPrice and
        // removeProduct match them exactly.
        String id = UUID.randomUUID().toString().substring(0, 8);
        long priceMilli = ShopState.coinsToMilli(price);
        STATE.products.add(new ShopState.Product(id, held.getHoverName().getString(), STATE.encodeStack(sample, p.registryAccess()), priceMilli));
        // The confirmation shows the price as entered in coins, not the converted value that is
        // stored.
        STATE.save(); p.sendSystemMessage(Component.literal("§aProduto cadastrado: §f" + held.getHoverName().getString() + " §7| ID §f" + id + " §7| pacote de " + amount + " | §e" + price + " moedas."));
        return 1;
    }

    /**
     * Converts the new coin price the same way addProduct does, so stored prices stay in one unit.
     */
    private int setPrice(ServerPlayer p, String id, long price) { ShopState.Product product = STATE.products.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null); if (product == null) { p.sendSystemMessage(Component.literal("§cProduto não encontrado.")); return 0; } product.price = ShopState.coinsToMilli(price); STATE.save(); p.sendSystemMessage(Component.literal("§aPreço atualizado.")); return 1; }

    /**
     * removeIf removes every product with this id and reports whether any matched.
     */
    private int removeProduct(ServerPlayer p, String id) { boolean removed = STATE.products.removeIf(x -> x.id.equals(id)); if (!removed) { p.sendSystemMessage(Component.literal("§cProduto não encontrado.")); return 0; } STATE.save(); p.sendSystemMessage(Component.literal("§aProduto removido.")); return 1; }

    /**
     * The target is credited even when it is the admin running the command.
     */
    private int giveCoins(ServerPlayer admin, ServerPlayer target, long amount) { long milli = ShopState.coinsToMilli(amount); STATE.credit(target.getUUID(), milli); STATE.save(); target.sendSystemMessage(Component.literal("§6Você recebeu §e" + amount + " moedas de ouro §6da equipe.")); admin.sendSystemMessage(Component.literal("§aSaldo creditado para " + target.getGameProfile().name() + ".")); return 1; }

    private int takeCoins(ServerPlayer admin, ServerPlayer target, long amount) {
        long milli = ShopState.coinsToMilli(amount);
        // The amount taken is clamped to the current balance, so the balance never goes below
        // zero. Example: balance 300, request 500, taken 300, new balance 0, all in the converted
        // unit.
        long taken = Math.min(milli, STATE.balance(target.getUUID()));
        STATE.balances.put(target.getUUID().toString(), STATE.balance(target.getUUID()) - taken);
        STATE.save();
        target.sendSystemMessage(Component.literal("§eA equipe retirou " + ShopState.format(taken) + " moedas do seu saldo."));
        admin.sendSystemMessage(Component.literal("§aForam retiradas " + ShopState.format(taken) + " moedas."));
        return 1;
    }

    /**
     * Checks only the first Inventory.INVENTORY_SIZE slots. Each empty slot counts as a full stack
     * of the incoming item. A matching slot with the same item and components counts its unused
     * stack room. Returns true as soon as the running space covers the incoming count.
     */
    private boolean canFit(ServerPlayer p, ItemStack incoming) {
        int space = 0;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack slot = p.getInventory().getItem(i);
            if (slot.isEmpty()) space += incoming.getMaxStackSize();
            else if (ItemStack.isSameItemSameComponents(slot, incoming)) space += Math.max(0, slot.getMaxStackSize() - slot.getCount());
            if (space >= incoming.getCount()) return true;
        }
        return false;
    }

}
