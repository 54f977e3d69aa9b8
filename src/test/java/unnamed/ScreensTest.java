/*
 * Drives the Screen base through the running game. It covers the root menu's entries and the codes
 * they send, soft keys and fire running commands, a dialog taking the keys, and show and popScreen
 * managing the stack and the onLeave calls. After each test the root screen is shown again, which
 * closes anything a test left open.
 */
package unnamed;

import static main.Harness.DOWN;
import static main.Harness.FIRE;
import static main.Harness.LEFT_SOFT;
import static main.Harness.RIGHT_SOFT;
import static main.Harness.UP;
import static main.Harness.expect;
import static main.Harness.expectNothing;
import static main.Harness.key;
import static main.Harness.paint;
import static main.Harness.read;
import static main.Harness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.Harness;

public class ScreensTest {
    /** A screen that records the codes handed to it and how often it stopped being the top. */
    static class Recorder extends Screen {
        int code = -1;
        int leaves;

        public void handleKey(int key, int type) {
            // A Command built with a number delivers it here, as the 7 and 9 in
            // softKeysAndFireRunTheCommands show.
            code = key;
        }

        protected void onLeave() {
            ++leaves;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @After
    public void backToTheRoot() {
        run(() -> {
            // Hides any open dialog, then shows the root, which closes every screen above it with
            // onLeave.
            Dialog.visible = false;
            ((Screen) Game.screens.elementAt(0)).show();
        });
    }

    @Test
    public void theMenuListsItsEntriesAndSendsTheChosenCode() throws Exception {
        // At start the top screen is the root menu.
        Screen menu = read(Game::top);
        Vector commands = (Vector) Harness.field(menu, "commands");
        // The entries hold the labels in reverse order, so index 0 shows menuLabels[2].
        assertEquals(Labels.menuLabels[2], ((Command) commands.elementAt(0)).label);
        assertEquals(Labels.menuLabels[1], ((Command) commands.elementAt(1)).label);
        assertEquals(Labels.menuLabels[0], ((Command) commands.elementAt(2)).label);
        paint();
        // Fire on the first entry sends nothing. The second entry sends 54, and the third, chosen
        // with the left soft key, sends 50.
        key(FIRE);
        expectNothing();
        key(DOWN);
        key(FIRE);
        expect(54);
        key(DOWN);
        key(LEFT_SOFT);
        expect(50);
        // Up from the third entry lands on index 1, so choosing an entry did not reset the
        // selection.
        key(UP);
        assertEquals(1, menu.selectedIndex);
        // over another screen, choosing an entry closes the menu
        run(() -> new ShowMenuTask().execute());
        key(DOWN);
        key(FIRE);
        expect(54);
        assertSame(menu, read(Game::top));
    }

    @Test
    public void softKeysAndFireRunTheCommands() throws Exception {
        Recorder screen = new Recorder();
        boolean[] ran = {false};
        screen.leftCommand = new Command("a", () -> ran[0] = true);
        screen.rightCommand = new Command("b", 7);
        screen.defaultCommand = new Command("c", 9);
        run(screen::show);
        // The left command runs its Runnable and hands the screen no code, so code stays -1.
        key(LEFT_SOFT);
        assertTrue(ran[0]);
        assertEquals(-1, screen.code);
        key(RIGHT_SOFT);
        assertEquals(7, screen.code);
        key(FIRE);
        assertEquals(9, screen.code);
    }

    @Test
    public void aDialogTakesTheKeysUntilDismissedAndRunsItsTaskOnlyWhenConfirmed() throws Exception {
        Recorder screen = new Recorder();
        screen.rightCommand = new Command("b", 7);
        run(screen::show);
        run(() -> Game.showMessage("Bạn chưa nhập số thẻ"));
        paint();
        // While the dialog shows, Down neither closes it nor reaches the screen.
        key(DOWN);
        assertTrue(Dialog.visible);
        // Right soft dismisses the message, and the screen's own right command (7) is not run.
        key(RIGHT_SOFT);
        assertFalse(Dialog.visible);
        assertEquals(-1, screen.code);
        int[] runs = {0};
        run(() -> Game.open("Mở trang nạp tiền?", () -> ++runs[0]));
        // In a confirm dialog, right soft cancels without running the task; left soft runs it
        // exactly once.
        key(RIGHT_SOFT);
        assertFalse(Dialog.visible);
        assertEquals(0, runs[0]);
        run(() -> Game.open("Mở trang nạp tiền?", () -> ++runs[0]));
        key(LEFT_SOFT);
        assertEquals(1, runs[0]);
    }

    @Test
    public void showBringsAScreenToTheTopAndPopScreenNeverClosesTheRoot() throws Exception {
        Screen root = read(Game::top);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        run(first::show);
        run(second::show);
        // Showing second made first leave once.
        assertEquals(1, first.leaves);
        // first is already on the stack, so show pops second, which leaves, and first gets no
        // further onLeave.
        run(first::show);
        assertSame(first, read(Game::top));
        assertEquals(1, second.leaves);
        // The stack now holds the root and first.
        assertEquals(2, Game.screens.size());
        run(Game::popScreen);
        // Popping first called its onLeave.
        assertEquals(2, first.leaves);
        // A second pop stops at the root, so the stack never drops below one screen.
        run(Game::popScreen);
        assertSame(root, read(Game::top));
        assertEquals(1, Game.screens.size());
    }
}
