/*
 * Holds the shop's products, player listings, balances and per-item sale remainders, with every
 * amount in thousandths of a coin, and stores them as one pretty-printed Gson JSON file. load must
 * run first, because it sets the path that save writes to. It also replaces the four collections
 * with the file's contents, or with empty ones when there is no file. Balances are keyed by the
 * player's UUID string and change through credit and debit with overflow-checked arithmetic. Item
 * stacks are kept as JSON text from ItemStack.CODEC, and snapshot decodes them again to build the
 * screen's rows.
 */
package br.com.solviria.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

/** The shop's data, in thousandths of a coin (milli), kept in one JSON file of the world's data folder. */
final class ShopState {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    List<Product> products = new ArrayList<>();
    List<Listing> listings = new ArrayList<>();
    /**
     * Player UUID string → balance in milli; an absent key counts as 0.
     */
    Map<String, Long> balances = new HashMap<>();
    /** "uuid|itemId" → the numerator left over by the last sale of that item. */
    Map<String, Long> saleRemainders = new HashMap<>();
    /**
     * transient keeps the path out of the JSON; only load sets it, so save needs load to have run.
     */
    private transient Path file;

    static final class Product {
        /**
         * stack holds the item stack as CODEC JSON text; price is in milli.
         */
        final String id, name, stack; long price;
        Product(String id, String name, String stack, long price) { this.id = id; this.name = name; this.stack = stack; this.price = price; }
    }

    static final class Listing {
        final String id, sellerId, sellerName, stack, name; final long price, createdAt;
        Listing(String id, String sellerId, String sellerName, String stack, String name, long price, long createdAt) { this.id = id; this.sellerId = sellerId; this.sellerName = sellerName; this.stack = stack; this.name = name; this.price = price; this.createdAt = createdAt; }
    }

    /** Pays numeratorMilli / denominator milli for each item. */
    record SellOffer(String itemId, String name, long numeratorMilli, long denominator) {}

    /**
     * A new list on each call; wheat pays 1000/64 = 15.625 milli an item, so 64 wheat earn one
     * coin.
     */
    static List<SellOffer> sellOffers() {
        return List.of(new SellOffer("minecraft:wheat", "Trigo", 1000, 64), new SellOffer("minecraft:carrot", "Cenoura", 1000, 64),
                new SellOffer("minecraft:potato", "Batata", 1000, 64), new SellOffer("minecraft:beetroot", "Beterraba", 1000, 32),
                new SellOffer("minecraft:pumpkin", "Abóbora", 1000, 16));
    }

    /**
     * multiplyExact throws ArithmeticException instead of wrapping on overflow.
     */
    static long coinsToMilli(long coins) { return Math.multiplyExact(coins, 1000L); }
    /**
     * Reads milli as a value with three decimals, drops trailing zeros and uses a comma as the
     * decimal mark: 15625 → "15,625", 2000 → "2", 31 → "0,031".
     */
    static String format(long milli) { return BigDecimal.valueOf(milli, 3).stripTrailingZeros().toPlainString().replace('.', ','); }

    long balance(UUID player) { return balances.getOrDefault(player.toString(), 0L); }
    /**
     * An absent key starts at milli; otherwise addExact adds it and throws on overflow.
     */
    void credit(UUID player, long milli) { balances.merge(player.toString(), milli, Math::addExact); }
    boolean debit(UUID player, long milli) {
        // A balance below milli leaves the map unchanged and returns false, e.g. 500 against a
        // debit of 700.
        if (balance(player) < milli) return false;
        balances.put(player.toString(), balance(player) - milli);
        return true;
    }

    /**
     * getOrThrow turns any codec error into an exception for the caller.
     */
    String encodeStack(ItemStack stack, HolderLookup.Provider registries) { return ItemStack.CODEC.encodeStart(registries.createSerializationContext(JsonOps.INSTANCE), stack).getOrThrow().toString(); }
    ItemStack decodeStack(String data, HolderLookup.Provider registries) {
        // Bad JSON and codec errors both yield ItemStack.EMPTY, so a damaged stored stack shows as
        // an empty row rather than failing the whole snapshot.
        try { return ItemStack.CODEC.parse(registries.createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(data)).result().orElse(ItemStack.EMPTY); }
        catch (RuntimeException e) { return ItemStack.EMPTY; }
    }

    void load(Path dataDir, HolderLookup.Provider registries) {
        file = dataDir.resolve("solviria_shop.json");
        ShopState read = new ShopState();
        // Gson builds a new instance rather than filling this one, so the file is read into read
        // and its collections are copied over.
        try { if (Files.exists(file)) read = GSON.fromJson(Files.readString(file), ShopState.class); } catch (IOException e) { throw new UncheckedIOException(e); }
        products = read.products; listings = read.listings; balances = read.balances; saleRemainders = read.saleRemainders;
    }

    void save() {
        // Creates the data folder if needed and overwrites the whole file with the current state.
        try { Files.createDirectories(file.getParent()); Files.writeString(file, GSON.toJson(this)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** The JSON that the shop screen shows: balance, products, listings and one sale row per sell offer. */
    String snapshot(UUID player, HolderLookup.Provider registries, Map<String, Integer> inventoryCounts) {
        JsonObject out = new JsonObject(); JsonArray productRows = new JsonArray(), listingRows = new JsonArray(), saleRows = new JsonArray();
        out.addProperty("balanceLabel", format(balance(player)));
        for (Product p : products) productRows.add(row(p.id, p.name, p.stack, p.price, registries));
        for (Listing l : listings) { JsonObject row = row(l.id, l.name, l.stack, l.price, registries); row.addProperty("seller", l.sellerName); listingRows.add(row); }
        for (SellOffer offer : sellOffers()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", offer.itemId()); row.addProperty("name", offer.name());
            row.addProperty("count", inventoryCounts.getOrDefault(offer.itemId(), 0));
            // Rounded to whole milli for display: beetroot 1000/32 = 31.25 → 31 → "0,031", wheat
            // 15.625 → 16 → "0,016".
            row.addProperty("unitPrice", format(Math.round((double) offer.numeratorMilli() / offer.denominator())));
            saleRows.add(row);
        }
        out.add("products", productRows); out.add("listings", listingRows); out.add("sales", saleRows);
        return out.toString();
    }

    private JsonObject row(String id, String name, String stack, long price, HolderLookup.Provider registries) {
        ItemStack item = decodeStack(stack, registries);
        JsonObject row = new JsonObject();
        // An undecodable entry decodes to EMPTY, so its row shows air's id and a count of 0.
        row.addProperty("id", id); row.addProperty("itemId", item.getItem().builtInRegistryHolder().key().identifier().toString());
        row.addProperty("name", name); row.addProperty("priceLabel", format(price)); row.addProperty("count", item.getCount());
        return row;
    }
}
