/*
 * Drives the top-up list screen through the Harness as the server and the user would. open() feeds
 * the client two server messages, an account record ending in a mode byte and a four-row list,
 * then takes the screen they produced. Tests press keys or tap, then check which screen is on top,
 * whether a dialog shows, and which frames the client sends back (expect takes the negative
 * command byte). The static screen and root are shared by all tests, so the @After step puts the
 * root back on top after each one.
 */
package unnamed;

import static main.Harness.DOWN;
import static main.Harness.FIRE;
import static main.Harness.LEFT;
import static main.Harness.LEFT_SOFT;
import static main.Harness.RIGHT_SOFT;
import static main.Harness.expect;
import static main.Harness.expectNothing;
import static main.Harness.field;
import static main.Harness.key;
import static main.Harness.paint;
import static main.Harness.read;
import static main.Harness.run;
import static main.Harness.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.Harness;

public class TopUpTest {
    static CardTopUpScreen screen;

    /**
     * Read once, before any test opens the list, so tests can compare the top screen to it to see
     * whether the list closed.
     */
    static Screen root;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        root = read(Game::top);
    }

    @After
    public void backToTheRoot() {
        // Hides any dialog and shows the root again, so a test that ends inside a form or dialog
        // does not leak into the next one.
        run(() -> {
            Dialog.visible = false;
            root.show();
        });
    }

    /** The account (card status 1), then the list: a card, a server top-up, a link, a long title. */
    static void open(int mode) throws Exception {
        send(1, 7, "0901234567", "KH007", 120, 1, 50000, (byte) mode);
        // Each row is a title, a target and a code. Later tests trace the targets: "napthe:VT"
        // opens the card form and later sends VT, "ServerNap:SMS1" sends SMS1, #sdt# in the link
        // becomes the phone field of the first message, and "goi" sends its code c3.
        send(11, (byte) 4, "Thẻ Viettel", "napthe:VT", "c0", "Nạp qua SMS", "ServerNap:SMS1", "c1",
                "Trang nạp", "http://pay.example/?sdt=#sdt#", "c2",
                "Gói khuyến mãi tháng mười hai dành cho mọi người chơi", "goi", "c3");
        screen = CardTopUpScreen.getInstance();
    }

    static void choose(int row) throws Exception {
        // Sets the selection directly instead of stepping to it by key, then confirms with the
        // left soft key.
        run(() -> screen.selectedIndex = row);
        key(LEFT_SOFT);
    }

    static void type(String digits) throws Exception {
        // Each digit goes in as a key event whose code is the digit's character.
        for (int i = 0; i < digits.length(); ++i) {
            key(digits.charAt(i));
        }
    }

    @Test
    public void theListOpensOverTheTopScreenAndSelectsByKeyAndTap() throws Exception {
        open(0);
        assertSame(screen, read(Game::top));
        assertSame(root, field(screen, "previousScreen"));
        paint();
        key(DOWN);
        assertEquals(1, screen.selectedIndex);
        // Row 2's top is listY, plus the bar height and padding outside the compact layout, plus
        // two row heights; the extra 2 pixels land the tap inside that row rather than on its
        // edge.
        int y = (Integer) field(screen, "listY") + (Layout.compact ? 0 : Bar.barHeight + Metrics.padding)
                + 2 * (Integer) field(screen, "rowHeight") + 2;
        Harness.tap(Game.centerX, y);
        assertEquals(2, screen.selectedIndex);
        assertFalse(Dialog.visible);
        // A tap on the already selected row activates it, where the first tap only selected it.
        Harness.tap(Game.centerX, y);
        assertTrue(Dialog.visible);
        key(RIGHT_SOFT);
        // the long title scrolls left, and turns at its end
        key(DOWN);
        // Row 3's long title scrolls left over ticks; forcing the offset to -1000, past its end,
        // checks that it turns and rises again.
        int offset = (Integer) field(screen, "scrollOffset");
        Harness.ticks(3);
        assertTrue((Integer) field(screen, "scrollOffset") < offset);
        Harness.set(screen, "scrollOffset", -1000);
        Harness.ticks(3);
        assertTrue((Integer) field(screen, "scrollOffset") > -1000);
    }

    @Test
    public void choosingARowRoutesIt() throws Exception {
        open(0);
        choose(2);
        Object task = field(Game.overlay, "task");
        assertEquals("http://pay.example/?sdt=0901234567", field(task, "url"));
        // The left soft key dismisses the link dialog.
        key(LEFT_SOFT);
        assertFalse(Dialog.visible);
        choose(0);
        assertSame(CardForm.instance, read(Game::top));
        assertSame(CardForm.instance, Game.currentForm);
        // Leaving the card form returns to the list and clears currentForm.
        key(RIGHT_SOFT);
        assertSame(screen, read(Game::top));
        assertNull(Game.currentForm);
        choose(1);
        // The server row sends what follows "ServerNap:" as command -76 and closes the list back
        // to the root.
        assertEquals("SMS1", expect(-76).readUTF());
        assertSame(root, read(Game::top));
        // The list closed, so it must be reopened for the last row.
        open(0);
        choose(3);
        assertEquals("c3", expect(-91).readUTF());
        assertSame(root, read(Game::top));
    }

    @Test
    public void theCardFormNeedsANumberAndAPinAndSendsTheCard() throws Exception {
        open(0);
        choose(0);
        paint();
        key(LEFT_SOFT);
        assertTrue(Dialog.visible);
        // An empty form is refused with the first error message; a number without a PIN gets the
        // second.
        assertEquals(Strings.errorMessages[0], field(Game.overlay, "message"));
        key(RIGHT_SOFT);
        type("123");
        key(LEFT_SOFT);
        assertEquals(Strings.errorMessages[1], field(Game.overlay, "message"));
        key(RIGHT_SOFT);
        // Dismissing the error dialog sends nothing.
        expectNothing();
        key(DOWN);
        type("456");
        // Key -8 deletes the last digit, so the PIN sent is "45".
        key(-8);
        key(LEFT_SOFT);
        DataInputStream card = expect(-90);
        assertEquals("VT", card.readUTF());
        assertEquals("123", card.readUTF());
        assertEquals("45", card.readUTF());
        assertSame(screen, read(Game::top));
        assertNull(Game.currentForm);
    }

    @Test
    public void mode25SendsAZeroTopUpThenTheAmountWithTheOptionsFlag() throws Exception {
        open(25);
        // Mode 25 sends a zero top-up as soon as the list opens.
        DataInputStream zero = expect(-92);
        assertEquals(0, zero.readInt());
        assertEquals(0, zero.readByte());
        paint();
        key(RIGHT_SOFT);
        assertSame(Game.inputBox, read(Game::top));
        type("50000");
        paint();
        key(LEFT_SOFT);
        DataInputStream first = expect(-92);
        assertEquals(50000, first.readInt());
        assertEquals(1, first.readByte());
        assertSame(root, read(Game::top));
        open(25);
        // Drains the zero frame from the reopen so the later expect reads the next frame.
        expect(-92);
        key(DOWN);
        key(RIGHT_SOFT);
        key(LEFT_SOFT);
        // Confirming with an empty amount sends nothing and stays on the list.
        expectNothing();
        assertSame(screen, read(Game::top));
        key(RIGHT_SOFT);
        type("7");
        key(LEFT_SOFT);
        DataInputStream second = expect(-92);
        assertEquals(7, second.readInt());
        // With DOWN pressed first, the flag byte is 0 where the first round gave 1.
        assertEquals(0, second.readByte());
    }

    @Test
    public void sideKeysOrATapOnTheBarToggleTheDetailsOutsideTheCompactLayout() throws Exception {
        open(0);
        key(LEFT);
        // The compact layout ignores the side key, so showingDetail stays 0 there.
        assertEquals(Layout.compact ? 0 : 1, field(screen, "showingDetail"));
        paint();
        // A tap 2 pixels below the bar's cursor toggles the details back off and restores
        // firstOption as the left command.
        Harness.tap(Game.centerX, Bar.get().cursorPos + 2);
        assertEquals(0, field(screen, "showingDetail"));
        assertSame(field(screen, "firstOption"), screen.leftCommand);
    }

    @Test
    public void backReturnsToTheScreenItWasOpenedOver() throws Exception {
        open(0);
        // FIRE closes the list onto the screen it was opened over.
        key(FIRE);
        assertSame(root, read(Game::top));
    }
}
