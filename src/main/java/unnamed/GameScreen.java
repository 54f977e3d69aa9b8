/*
 * Abstract base for a table. It keeps five shared player widgets and the round's static state,
 * turns the seats so the local player sits at hotspot 2, and runs each tick as input, then timers.
 * Input is swallowed while loading is set. Fire and the OK command both call the subclass's
 * onAction, and the close code pops the table. A money change is shown beside its seat for a tick
 * countdown that update lowers and clearDialog resets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameCanvas;
import main.GameMidlet;

/**
 * The table: five seats, the round's clock and state, and the commands a table offers.
 */
public abstract class GameScreen extends BaseScreen {
	
	public int highlightId = -1;
	
	public static Vector players = new Vector();
	public static int playerCount;
	// the hotspot, 0..4, each seat is placed at: the local player's seat at 2, the bottom
	public static int[] seatPositions = {0, 1, 2, 3, 4};
	public static int dealerId = -1;
	public static boolean roundOver, betting, submitted;
	public static long timeLimit, startTime;
	public static int elapsed;
	
	public static Command okCommand = new Command("Đặt", 1);
	public static Command closeCommand = new Command("Rời bàn", 0);
	
	// set until the server's next message
	static boolean loading;
	private static String[] moneyTexts = new String[5];
	private static int[] moneyTimers = new int[5];
	
	static {
		for (int i = 0; i < 5; ++i) {
			PlayerWidget player = new PlayerWidget();
			player.playerId = -1;
			players.addElement(player);
		}
	}
	
	public GameScreen() {
		this.selectionHidden = true;
	}
	
	/**
	 * The seat of that player, or -1.
	 */
	public static int seatOf(int userId) {
		// A linear search: the first match wins, so a duplicate id resolves to the lower seat.
		for (int i = 0; i < players.size(); ++i) {
			if (((PlayerWidget) players.elementAt(i)).playerId == userId) {
				return i;
			}
		}
		return -1;
	}
	
	public static void resetPlayers() {
		for (int i = 0; i < players.size(); ++i) {
			((PlayerWidget) players.elementAt(i)).state = 0;
		}
	}
	
	public static void showLoading() {
		loading = true;
	}
	
	/**
	 * The text stands by that player for two seconds.
	 */
	public static void showMoneyChange(int playerId, String text) {
		int seat = seatOf(playerId);
		// The seat index picks the text slot; 40 ticks at the loop's 50 ms make the two seconds.
		moneyTexts[seat] = text;
		moneyTimers[seat] = 40;
	}
	
	public void enter() {
		// The seats are turned before show, so the first paint already uses the new positions.
		this.refreshOptions();
		this.show();
	}
	
	public abstract void onAction();
	
	/**
	 * Turns the seats so that the local player's is placed at hotspot 2.
	 */
	public void refreshOptions() {
		int seat = GameScreen.seatOf(GameMidlet.instance.userId);
		for (int i = 0; i < 5; ++i) {
			// Adding 7 keeps the operand positive, giving (i - seat + 2) mod 5. With the local
			// player at seat 4, seat 4 maps to 2, seat 0 to 3 and seat 1 to 4. When the player is
			// not seated, seat is -1 and seat 0 lands at 3.
			seatPositions[i] = (i - seat + 7) % 5;
		}
	}
	
	public void resetScreen() {
		this.clearDialog();
		GameScreen.elapsed = 0;
	}
	
	public void buildLayout() {
		BaseScreen.lineHeight = GameCanvas.smallFont.getHeight();
	}
	
	/**
	 * Soft keys run the commands, and fire does what the OK command does. While the loading
	 * mark shows, input waits for the server.
	 */
	public void handleInput() {
		if (GameScreen.loading) {
			// Clearing now, and not only at the end of the tick, keeps the option list, which
			// updates later in this tick, from seeing these keys.
			GameCanvas.clearKeys();
			return;
		}
		super.updateScreen();
		// Fire acts as OK only while the OK command is on the left soft key.
		if (GameCanvas.isKeyPressed(5) && this.leftCommand == GameScreen.okCommand) {
			this.onAction();
		}
	}
	
	public void update() {
		for (int i = 0; i < 5; ++i) {
			// Each seat has its own countdown; a timer at 0 stays at 0 and hides that seat's text.
			if (moneyTimers[i] > 0) {
				--moneyTimers[i];
			}
		}
	}
	
	/**
	 * Between rounds the table offers only the way out.
	 */
	protected void layoutCells() {
		this.leftCommand = null;
		this.rightCommand = GameScreen.closeCommand;
	}
	
	public void updateScreen() {
		this.handleInput();
		this.update();
	}
	
	public void paintScreen(Graphics g) {
		this.paintBoard(g);
		this.paintOverlay(g);
	}
	
	public void paintBoard(Graphics g) {
		GameCanvas.resetClip(g);
		g.setColor(0x0b5d1e);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
	}
	
	/**
	 * There is no player art: each seated player is a badge with the player's id, above the
	 * line BetScreen writes the money on.
	 */
	public void paintPlayers(Graphics g) {
		GameCanvas.resetClip(g);
		// Only the first playerCount seats are drawn, and the dealer's badge gets its own colour.
		for (int i = 0; i < GameScreen.playerCount; ++i) {
			PlayerWidget player = (PlayerWidget) players.elementAt(i);
			if (player.playerId != -1) {
				g.setColor(player.playerId == GameScreen.dealerId ? 0xa06000 : 0x3050a0);
				g.fillRoundRect(player.x - 16, player.y - 18, 32, 20, 6, 6);
				GameCanvas.smallFont.drawString(g, String.valueOf(player.playerId), player.x, player.y - 16, 2);
			}
		}
	}
	
	public void paintOverlay(Graphics g) {
		GameCanvas.resetClip(g);
		for (int i = 0; i < 5; ++i) {
			if (moneyTimers[i] > 0) {
				PlayerWidget player = (PlayerWidget) players.elementAt(i);
				// The text sits one line above the badge, which starts 18 pixels above the seat's
				// y.
				GameCanvas.altFont.drawString(g, moneyTexts[i], player.x, player.y - 20 - BaseScreen.lineHeight, 2);
			}
		}
		if (GameScreen.loading) {
			GameCanvas.titleFont.drawString(g, "Đang chờ...", GameCanvas.centerX, GameCanvas.centerY, 2);
		}
		// The inherited painting runs last, over the table and the texts.
		super.paintScreen(g);
	}
	
	public void handleKey(int key, int type) {
		this.handleCommand(key, type);
	}
	
	public void handleCommand(int code, int type) {
		// Both codes come from the shared commands, 0 for close and 1 for OK; close is checked
		// first.
		if (code == GameScreen.closeCommand.code) {
			Game.popScreen();
		} else if (code == GameScreen.okCommand.code) {
			this.onAction();
		}
	}
	
	/**
	 * The money changes and the loading mark go away.
	 */
	public void clearDialog() {
		GameScreen.loading = false;
		for (int i = 0; i < 5; ++i) {
			moneyTimers[i] = 0;
		}
	}
}
