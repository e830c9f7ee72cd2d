/*
 * Drives the shop end to end through the scripted game in Main: each test feeds it session lines
 * (joins, items given or held, chat commands, clicks at screen coordinates, screen dumps) and
 * checks the printed text for expected messages. Every test starts a fresh game on its own
 * temporary world folder with ana and bia joined and ana made moderator. Because ana joins first,
 * she is also the client player whose screens are clicked. Some tests also read the static
 * SolviriaShop.STATE directly to check stored products, listings and prices.
 */
package br.com.solviria.shop;

import static br.com.solviria.shop.SolviriaShop.STATE;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shop as players use it in the stand-in game: ana is the moderator at the screen, bia another player. */
class ShopTest {
    @TempDir Path world;
    /**
     * Collects everything the game prints; run clears it first, so each run call returns only the
     * output of its own lines, including the chat messages Main prints after every line.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Main game;

    /**
     * Also called in the middle of a test to restart: a new Main on the same world folder clears
     * the event bus, the client player and the open screen, so only what the world folder keeps
     * carries over.
     */
    @BeforeEach void start() throws Exception { game = new Main(world, new PrintStream(out, true, StandardCharsets.UTF_8)); run("join ana", "join bia", "op ana"); }
    private String run(String... lines) { out.reset(); for (String line : lines) game.run(line); return out.toString(StandardCharsets.UTF_8); }
    private void assertShows(String text, String... needles) { for (String needle : needles) assertTrue(text.contains(needle), () -> "no «" + needle + "» in\n" + text); }
    /**
     * Opens the player inventory, clicks the shop button drawn there and returns the dump of the
     * screen that opens.
     */
    private String openShop() { return run("inventory", "click 420 120", "screen"); }

    @Test void loadAddsTheInventoryButtonWhoseScreenGetsASnapshot() {
        assertShows(run("inventory", "screen"), "texture solviria_shop:textures/gui/shop-bag.png 415,112");
        String shop = run("click 420 120", "screen");
        assertShows(shop, "screen \"Solviria Shop\"", "text \"0 ouro\"", "A loja ainda não tem produtos.");
    }

    @Test void stateIsSavedInTheWorldAndBackAfterARestart() throws Exception {
        run("ana /shop admin moedas dar bia 7", "hold ana diamond 5", "ana /shop admin add 3", "ana /shop anunciar 2 1", "give bia wheat 10", "bia /shop vender");
        // Restarts on the same world folder, so the checks below pass only if balance, product,
        // listing and sale remainder come back from it.
        start();
        // The assertions fit money kept in thousandths of a coin (a price of 5 is stored as 5000
        // further down) and wheat at 64 to the coin: 10 wheat give 10000 / 64 = 156 thousandths
        // with 16 left over, hence 7,156 and the remainder 16.
        assertShows(run("bia /shop saldo"), "§e7,156 moedas");
        assertEquals(1, STATE.products.size()); assertEquals(1, STATE.listings.size());
        assertEquals(16L, STATE.saleRemainders.values().iterator().next());
    }

    @Test void helpListsTheCommands() { assertShows(run("bia /shop"), "§e/shop saldo", "§e/shop anunciar <preço> [quantidade]"); }

    @Test void balanceShowsCoins() { assertShows(run("ana /shop admin moedas dar ana 5", "ana /shop saldo"), "§6Saldo: §e5 moedas de ouro"); }

    @Test void sellingFarmItemsKeepsTheLeftOverFractionForTheNextSale() {
        assertShows(run("give bia dirt 5", "bia /shop vender"), "§cVocê não tem esse item aceito");
        // In thousandths, 100 wheat give 100000 / 64 = 1562 with 32 left over; the next 28 give
        // 28000 + 32 = 28032 = 438 × 64 exactly. The balance lands on 2000, that is 2 coins, while
        // the rejected dirt stays in slot 0.
        assertShows(run("give bia wheat 100", "bia /shop vender"), "§f100 itens aceitos §7→ §e+1,562 moedas");
        // The English alias sell acts like vender.
        assertShows(run("give bia wheat 28", "bia /shop sell", "bia /shop saldo", "inv bia"), "§e+0,438 moedas", "§e2 moedas", "slot 0: minecraft:dirt x5");
        assertFalse(run("inv bia").contains("wheat"));
    }

    @Test void listingTakesTheItemsFromTheHand() {
        assertShows(run("bia /shop anunciar 5"), "§cSegure o item que deseja anunciar.");
        // Asking for 11 of the 10 diamonds held is refused before anything is taken; 4 are then
        // listed, leaving 6 in the hand slot.
        assertShows(run("hold bia diamond 10", "bia /shop anunciar 5 11"), "§cA quantidade precisa estar entre 1");
        String said = run("bia /shop anunciar 5 4", "inv bia");
        assertShows(said, "ID: §f" + STATE.listings.get(0).id.substring(0, 8), "slot 0: minecraft:diamond x6");
        assertEquals(5000, STATE.listings.get(0).price);
    }

    @Test void onlyTheSellerCancelsAListingAndOnlyWithRoom() {
        run("hold ana diamond 3", "ana /shop anunciar 9");
        String id = STATE.listings.get(0).id.substring(0, 8);
        // The first 8 characters of the id name the listing, but bia is not its seller.
        assertShows(run("bia /shop cancelar " + id), "§cAnúncio não encontrado ou não pertence a você.");
        // The dirt leaves no room for the 3 diamonds to come back; holding air with count 0 then
        // empties the selected slot, and the refund lands there.
        assertShows(run("give ana dirt 2304", "ana /shop cancelar " + id), "§cLibere espaço no inventário");
        assertShows(run("hold ana air 0", "ana /shop cancelar " + id, "inv ana"), "§aAnúncio cancelado", "slot 0: minecraft:diamond x3");
        assertTrue(STATE.listings.isEmpty());
    }

    @Test void onlyModeratorsAddProductsOfAPackWithinTheStack() {
        // bia is no moderator, so the admin branch is reported as unknown to her rather than
        // forbidden.
        assertShows(run("hold bia diamond 1", "bia /shop admin add 10"), "§cComando desconhecido");
        // A pack of 2 swords is more than one stack of that item holds.
        assertShows(run("hold ana diamond_sword 1", "ana /shop admin add 10 2"), "§cQuantidade acima do limite");
        // Without a quantity the pack is 1; with 64 diamonds held, a pack of 16 fits.
        assertShows(run("ana /shop admin add 10", "hold ana diamond 64", "ana /shop admin add 5 16"), "pacote de 1 | §e10 moedas", "pacote de 16 | §e5 moedas");
        assertShows(openShop(), "item minecraft:diamond_sword x1", "text \"diamond x16\"");
    }

    @Test void moderatorsChangeAPrice() {
        run("hold ana diamond 1", "ana /shop admin add 10");
        assertShows(run("ana /shop admin preço " + STATE.products.get(0).id + " 20"), "§aPreço atualizado.");
        assertEquals(20_000, STATE.products.get(0).price);
    }

    @Test void moderatorsRemoveAProduct() {
        run("hold ana diamond 1", "ana /shop admin add 10");
        assertShows(run("ana /shop admin remover nada"), "§cProduto não encontrado.");
        assertShows(run("ana /shop admin remover " + STATE.products.get(0).id), "§aProduto removido.");
        assertTrue(STATE.products.isEmpty());
    }

    @Test void moderatorsGiveAndTakeCoinsNeverBelowZero() {
        assertShows(run("ana /shop admin moedas dar bia 5"), "[bia] §6Você recebeu §e5 moedas", "[ana] §aSaldo creditado para bia.");
        // Taking 8 from a balance of 5 takes only the 5 there, leaving 0.
        assertShows(run("ana /shop admin moedas retirar bia 8", "bia /shop saldo"), "[bia] §eA equipe retirou 5 moedas", "[ana] §aForam retiradas 5 moedas.", "§e0 moedas");
        // ze never joined, and 0 is below the argument's minimum of 1.
        assertShows(run("ana /shop admin moedas dar ze 5", "ana /shop admin moedas dar bia 0"), "§cNenhum jogador foi encontrado", "§cO número não pode ser menor que 1");
    }

    @Test void shopScreenPagesSevenRowsAndCloses() {
        run("hold ana diamond 64");
        // Products priced 1 to 8 coins; with seven rows to a page, the eighth, priced 8, is alone
        // on page 2.
        for (int i = 1; i <= 8; i++) run("ana /shop admin add " + i);
        assertShows(openShop(), "Página 1 / 2", "text \"7 ouro\"", "button \"Loja\"", "button \"Feira\"", "button \"Vender\"", "button \"Fechar\"");
        // The clicks below hit the widgets the assertions name: next page, then the Feira tab,
        // then Fechar, which leaves no screen open.
        assertShows(run("click 480 310", "screen"), "Página 2 / 2", "text \"8 ouro\"");
        assertShows(run("click 240 65", "screen"), "Ainda não há anúncios.", "button \"Anunciar item\"");
        run("click 300 310");
        assertNull(Minecraft.getInstance().gui.screen());
    }

    @Test void buyingAProductNeedsMoneyAndRoomAndOtherwiseChangesNothing() {
        run("hold ana diamond_sword 1", "ana /shop admin add 3", "ana /shop admin moedas dar ana 2");
        openShop();
        // The sword costs 3 and ana has 2.
        assertShows(run("click 200 110"), "§cSaldo insuficiente. Seu saldo é 2 moedas.");
        // With 3 coins but a full inventory the purchase is refused and the balance stays 3.
        assertShows(run("ana /shop admin moedas dar ana 1", "give ana dirt 2304", "click 200 110", "ana /shop saldo"), "§cLibere espaço", "§e3 moedas");
        // Once the held slot is emptied the sword lands in slot 0 and the balance drops to 0.
        assertShows(run("hold ana air 0", "click 200 110", "screen", "inv ana"), "§aCompra concluída: §fdiamond_sword", "text \"0 ouro\"", "slot 0: minecraft:diamond_sword x1");
    }

    @Test void buyingAListingPaysTheSellerButNotFromOneself() {
        run("hold bia diamond 4", "bia /shop anunciar 3", "ana /shop admin moedas dar ana 5", "hold ana diamond 1", "ana /shop anunciar 1");
        openShop();
        // On the Feira tab the row at y 134 is ana's own listing and the row at y 110 is bia's, as
        // the messages show.
        assertShows(run("click 240 65", "click 200 134"), "§cVocê não pode comprar seu próprio anúncio.");
        // Once there is room, ana pays 3 of her 5 coins to bia; only ana's own listing is left.
        assertShows(run("give ana dirt 2304", "click 200 110", "hold ana air 0", "click 200 110", "screen", "bia /shop saldo"), "§cLibere espaço", "§aAnúncio comprado por §e3 moedas", "text \"2 ouro\"", "[bia] §6Saldo: §e3 moedas");
        assertEquals(1, STATE.listings.size());
    }

    @Test void sellTabSellsAllOfTheClickedItem() {
        run("give ana wheat 64", "give ana carrot 32");
        assertShows(openShop(), "screen \"Solviria Shop\"");
        // Wheat's unit price 1/64 = 0.015625 shows rounded to 0,016, and 64 wheat make exactly 1
        // coin.
        assertShows(run("click 320 65", "screen"), "text \"Trigo x64\"", "text \"Cenoura x32\"", "text \"0,016/un.\"");
        assertShows(run("click 200 120", "screen", "inv ana"), "§f64 Trigo §7→ §e+1 moedas", "text \"1 ouro\"", "minecraft:carrot x32");
        assertFalse(run("inv ana").contains("wheat"));
    }

    @Test void listingFormChecksItsBoxesThenPublishes() {
        openShop();
        // Publishing with nothing in hand shows the hand error centred inside the form rather than
        // in chat.
        assertShows(run("click 240 65", "click 400 65", "click 250 250", "screen"), "text \"Segure o item que deseja anunciar.\" centred");
        run("hold ana diamond 10", "click 380 250");
        // Typing is appended to whichever box has focus; a non-numeric price, a price out of range
        // and a bad quantity are each reported inside the form before anything is published.
        assertShows(run("click 400 65", "type x", "click 250 250", "screen"), "apenas números");
        assertShows(run("click 380 250", "click 400 65", "type 0000000000", "click 250 250", "screen"), "O preço precisa ser de 1 a 1 bilhão");
        assertShows(run("click 380 250", "click 400 65", "click 300 220", "type 0", "click 250 250", "screen"), "A quantidade deve caber");
        // With the boxes left as they are, the listing takes all 10 diamonds held, leaving the
        // inventory empty.
        assertShows(run("click 380 250", "click 400 65", "click 250 250", "screen", "inv ana"), "§aAnúncio publicado por §e5 moedas", "text \"diamond — ana x10\"");
        assertTrue(run("inv ana").isEmpty());
    }
}
