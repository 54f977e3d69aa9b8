/*
 * Plays rounds of the betting table by sending server frames through Harness. It checks both the
 * frames the client sends back and the table's private state, read by reflection. Before each
 * test, the local player (id 7) logs in and is seated at seat 1 next to the dealer (id 1) at seat
 * 0, and a 30-second round starts, so every test begins in betting.
 */
package unnamed;

import static main.Harness.DOWN;
import static main.Harness.FIRE;
import static main.Harness.LEFT_SOFT;
import static main.Harness.RIGHT;
import static main.Harness.RIGHT_SOFT;
import static main.Harness.expect;
import static main.Harness.expectNothing;
import static main.Harness.field;
import static main.Harness.key;
import static main.Harness.paint;
import static main.Harness.read;
import static main.Harness.send;
import static main.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Game;
import main.GameCanvas;
import main.Harness;

public class TableTest {
    /**
     * Player ids as sent in the account and seat frames.
     */
    static final int ME = 7, DEALER = 1;

    static BetScreen table;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        table = (BetScreen) BetScreen.getInstance();
    }

    /** The dealer at seat 0, the local player at 1, two players and an empty seat; a round of 30 s. */
    @Before
    public void seatAndStart() throws Exception {
        // Account frame: user id, phone, code, three ints and the mode byte. The ints box to
        // Integer, so only the mode needs a byte cast.
        send(1, ME, "0901234567", "KH007", 120, -1, 50000, (byte) 0);
        // Seat frame: the dealer's id, then an id and money pair for each of the five seats. -1
        // leaves seat 4 empty.
        send(2, DEALER, DEALER, 5000, ME, 900, 2, 800, 3, 700, -1, 0);
        // Starts a 30-second round.
        send(3, (byte) 30);
    }

    static PlayerWidget seat(int n) {
        // GameScreen.players holds one PlayerWidget per seat, in seat order.
        return (PlayerWidget) GameScreen.players.elementAt(n);
    }

    static Vector vector(String name) throws Exception {
        return (Vector) field(table, name);
    }

    static void tapCell(int n) throws Exception {
        Cell cell = (Cell) vector("cells").elementAt(n);
        // Taps one pixel inside the cell's top-left corner, so the hit lands on that cell.
        Harness.tap(cell.x + 1, cell.y + 1);
    }

    static void assertCounts(DataInputStream frame, int... counts) throws Exception {
        for (int count : counts) {
            assertEquals(count, frame.readByte());
        }
    }

    @Test
    public void theTableOpensWithTheLocalPlayerAtTheBottomAndFollowsSeatChanges() throws Exception {
        assertSame(table, read(Game::top));
        // The bottom place is 10 pixels above the soft-key bar.
        int bottom = GameCanvas.canvasHeight - GameCanvas.softKeyHeight - 10;
        assertEquals(GameCanvas.centerX, seat(1).x);
        assertEquals(bottom, seat(1).y);
        assertEquals(900, seat(1).money[0]);
        // optionKeys holds every seat except the dealer's: 1 to 4 while the dealer sits at 0, then
        // 0, 2, 3 and 4 once the dealer moves to seat 1.
        assertEquals("[1, 2, 3, 4]", vector("optionKeys").toString());
        // the dealer moves to seat 1 and the local player to seat 3
        send(2, DEALER, 2, 800, DEALER, 5000, -1, 0, ME, 900, 3, 700);
        // The local player is drawn at the bottom centre whichever seat it holds.
        assertEquals(GameCanvas.centerX, seat(3).x);
        assertEquals(bottom, seat(3).y);
        assertEquals("[0, 2, 3, 4]", vector("optionKeys").toString());
        paint();
    }

    @Test
    public void aRoundStartsWithACountdownAndCommandsForPlayersOnly() throws Exception {
        assertTrue(GameScreen.betting);
        assertEquals(30, GameScreen.timeLimit);
        assertSame(GameScreen.okCommand, table.leftCommand);
        assertEquals("Đặt", table.leftCommand.label);
        assertEquals("Xong", table.rightCommand.label);
        paint();
        // Logged in as the dealer, a new round leaves both soft keys without a command.
        send(1, DEALER, "0901234567", "KH001", 0, -1, 0, (byte) 0);
        send(3, (byte) 30);
        assertNull(table.leftCommand);
        assertNull(table.rightCommand);
    }

    @Test
    public void betsGoWhereTheCursorOrTapIsAtMostSixAndXongSendsThem() throws Exception {
        // A tap bets on a cell and moves the cursor there, so cell 1 gets 2 (tap and fire). Down
        // then moves the cursor to cell 4, where the left soft key bets 1. Cell 0 gets a tap and
        // two fires, and the third fire would be a seventh chip, so it is refused. The sent counts
        // are 3, 2, 0, 0, 1, 0.
        tapCell(1);
        key(FIRE);
        key(DOWN);
        key(LEFT_SOFT);
        tapCell(0);
        key(FIRE);
        key(FIRE);
        key(FIRE);
        assertFalse(vector("popups").isEmpty());
        paint();
        key(RIGHT_SOFT);
        // Xong, on the right soft key, sends frame 40 with each cell's count.
        assertCounts(expect(40), 3, 2, 0, 0, 1, 0);
    }

    @Test
    public void theTimeoutSendsTheCellsAndInputWaitsForTheServer() throws Exception {
        // A round frame of 0 seconds ends betting. The empty counts are sent, and loading is set
        // while the client waits.
        send(3, (byte) 0);
        assertCounts(expect(40), 0, 0, 0, 0, 0, 0);
        assertTrue(GameScreen.loading);
        paint();
        Object cursor = field(table, "cursor");
        // While loading, key presses leave the cursor where it was.
        key(RIGHT);
        assertEquals(cursor, field(table, "cursor"));
        // Any server frame clears loading; the picks frame then sends frame 40 again.
        send(4, (byte) 2, (byte) 0, (byte) 5);
        assertFalse(GameScreen.loading);
        expect(40);
    }

    @Test
    public void thePicksSendTheVisualCellsAndDealTheTokens() throws Exception {
        send(4, (byte) 2, (byte) 0, (byte) 5);
        // After picks 2, 0 and 5, the client sends frame 40 with 6 on cell 2 and zeros elsewhere,
        // and deals three tokens.
        assertCounts(expect(40), 0, 0, 6, 0, 0, 0);
        assertEquals(3, vector("tokens").size());
        paint();
    }

    @Test
    public void placementPicksASourceThenATargetAndSendsTheMove() throws Exception {
        // Frame 5 gives seat 1, the local player's seat, ten seconds to place, and highlights it.
        send(5, (byte) 1, (byte) 10);
        assertEquals(ME, table.highlightId);
        assertEquals(10, GameScreen.timeLimit);
        assertEquals("Chọn", table.leftCommand.label);
        // Fire picks a source, which changes the commands to Tả and Chọn lại. Chọn lại on the
        // right soft key goes back to picking.
        key(FIRE);
        assertEquals("Tả", table.leftCommand.label);
        assertEquals("Chọn lại", table.rightCommand.label);
        key(RIGHT_SOFT);
        assertEquals("Chọn", table.leftCommand.label);
        assertEquals("Xong", table.rightCommand.label);
        // a target picked while another seat's move still flies is dropped, and can be picked again
        send(6, (byte) 2, (byte) 0, (byte) 1);
        // Source and target are picked while seat 2's move is still flying, so nothing is sent.
        key(FIRE);
        key(RIGHT);
        key(FIRE);
        expectNothing();
        // Frame 7 fills seat 2's outcomes with 1 to 6, and waitFor lets the queued move finish.
        send(7, (byte) 2, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6);
        waitFor(() -> !(Boolean) field(table, "moving"), 3000);
        // With nothing flying, fire on the kept target sends frame 41 with source 0 and target 1,
        // and input then waits for the server.
        key(FIRE);
        DataInputStream move = expect(41);
        assertCounts(move, 0, 1);
        assertTrue(GameScreen.loading);
        // another seat is only highlighted
        send(5, (byte) 2, (byte) 10);
        assertEquals(2, table.highlightId);
    }

    @Test
    public void aQueuedMoveFliesTheTargetsChipsToTheSourceAndSettlesThem() throws Exception {
        // Seat 2's six outcomes become six chip flights.
        send(7, (byte) 2, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6);
        Vector chips = vector("chipFlights");
        assertEquals(6, chips.size());
        paint();
        // After move 2, 0, 1 settles, no chip has slot 0, and two chips of value 2 rest on cell 1.
        send(6, (byte) 2, (byte) 0, (byte) 1);
        waitFor(() -> !(Boolean) field(table, "moving"), 3000);
        Cell source = (Cell) vector("cells").elementAt(1);
        int settled = 0;
        for (int i = 0; i < chips.size(); ++i) {
            Chip chip = (Chip) chips.elementAt(i);
            assertTrue(chip.slot != 0);
            if (chip.x == source.x && chip.y == source.y && chip.value == 2) {
                ++settled;
            }
        }
        assertEquals(2, settled);
    }

    @Test
    public void command7AndThePlacementTimeoutSendTheFinish() throws Exception {
        send(5, (byte) 1, (byte) 10);
        // The right soft key during the local placement sends frame 42 at once. A placement frame
        // with 0 seconds sends it as well.
        key(RIGHT_SOFT);
        expect(42);
        send(3, (byte) 30);
        send(5, (byte) 1, (byte) 0);
        expect(42);
    }

    @Test
    public void resultsChangeTheMoneyShowThePicksAndTroVeClearsTheRound() throws Exception {
        send(4, (byte) 2, (byte) 0, (byte) 5);
        expect(40);
        // Results are added to each seat's money: seat 1 goes from 900 to 1000 with +100. The
        // empty seat 4 keeps id -1.
        send(8, 0, 100, 200, -50, 0);
        assertEquals(1000, seat(1).money[0]);
        assertEquals(-1, seat(4).playerId);
        // The third token is shown with pick 5.
        Token token = (Token) vector("tokens").elementAt(2);
        assertTrue(token.shown);
        assertEquals(5, token.face);
        paint();
        // Trở về on the left soft key ends the round, and the close command moves to the right
        // key.
        assertEquals("Trở về", table.leftCommand.label);
        key(LEFT_SOFT);
        assertFalse(GameScreen.betting);
        assertSame(GameScreen.closeCommand, table.rightCommand);
    }

    @Test
    public void closingKeepsTheBoardMidRoundAndWipesItOtherwise() throws Exception {
        // Frame 9 prepares a new round, which leaves only the close command.
        send(9);
        assertSame(GameScreen.closeCommand, table.leftCommand);
        paint();
        // Closing mid-round goes back to the root but keeps the six chip flights.
        key(LEFT_SOFT);
        assertSame(Game.screens.elementAt(0), read(Game::top));
        assertEquals(6, vector("chipFlights").size());
        // Reseats, starts a round, bets once and takes the results. Closing after the round has
        // ended clears cell 0's count.
        send(2, DEALER, DEALER, 5000, ME, 900, 2, 800, 3, 700, -1, 0);
        send(3, (byte) 30);
        key(FIRE);
        send(8, 0, 0, 0, 0, 0);
        key(LEFT_SOFT);
        key(RIGHT_SOFT);
        assertEquals(0, ((Cell) vector("cells").elementAt(0)).count);
    }

    @Test
    public void aSpriteFliesFromOnePlayerToTheOtherAndEndsThere() throws Exception {
        // Frame 10 sends 500 from player 1 to player 2. The sprite is removed once it arrives,
        // within 5 seconds.
        send(10, (byte) 1, (byte) 2, 500);
        Vector sprites = vector("sprites");
        assertEquals(1, sprites.size());
        assertEquals(500, ((Sprite) sprites.elementAt(0)).amount);
        paint();
        waitFor(sprites::isEmpty, 5000);
    }
}
