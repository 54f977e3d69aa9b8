/*
 * Runs a round's betting board: a 3-by-2 grid of six cells. Non-dealer players add bets to it with
 * up to six presses, then the local player picks a source cell and a target cell once selectSlot
 * opens their slot. Key input (handleInput, onAction) and pointer input follow the same branches,
 * and commands 7, 8 and 9 end the round, leave it, or either drop a chosen source cell or send the
 * bets. update runs the timeline: after the time limit it sends the bets (phase 0 to 1) or ends
 * placement (phase 2 to 3), and it moves chips, reveal tokens and floating money sprites. Public
 * setters such as setPicks, markSlot, selectSlot, queueMove and applyResults feed outcomes back
 * in. The static GameScreen flags betting, submitted and roundOver gate both drawing and input.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class BetScreen extends GameScreen   {
	
	/**
	 * Popups made by placeBet, one per cell per press; cleared when bets are sent, on reset and on
	 * back.
	 */
	private Vector popups = new Vector();
	/**
	 * Chips drawn over cells; showOutcomes adds one per cell, and update moves, retargets and
	 * removes them.
	 */
	private Vector chipFlights = new Vector();
	/**
	 * Seat indices, as decimal strings, of every seat whose player id differs from the dealer's,
	 * seats with id -1 included, in seat order. The position of a seat in this list picks its
	 * direction through directionOf. With the dealer in seat 1 the keys are "0","2","3","4", so
	 * seat 3 sits at position 2 and gets direction 1.
	 */
	private Vector optionKeys = new Vector();
	/**
	 * Reveal tokens built by buildTokens, one per pick.
	 */
	private Vector tokens = new Vector();
	/**
	 * The six grid cells; their count fields hold the local bets that sendBets sends.
	 */
	private Vector cells = new Vector();
	
	/**
	 * cursor is the highlighted cell, 0..5. selectedCell and pendingCell hold the source and
	 * target of a placement, with -1 meaning not chosen. moveIndex, moveSource and moveTarget
	 * describe the move being animated, and pressCount counts this round's action presses.
	 */
	private byte cursor, moveIndex, moveSource, moveTarget, selectedCell = -1, pendingCell = -1, pressCount;
	
	
	private Command reselectCommand;
	
	/**
	 * Money change per seat, set by applyResults.
	 */
	private int[] results;
	/**
	 * Top-left corner of the grid, computed in buildCells and reused by paintBoard.
	 */
	private int gridX;
	private int gridY;
	
	/**
	 * Five screen anchors shared by all instances and indexed through GameScreen.seatPositions;
	 * buildLayout must fill them before placePlayers runs.
	 */
	private static Hotspot[] layoutRects;
	
	public static BetScreen instance;
	
	/**
	 * Creates the single screen lazily on first call.
	 */
	public static GameScreen getInstance() {
        if(BetScreen.instance == null) {
        	BetScreen.instance = new BetScreen();
        }
        return BetScreen.instance;
    }
	
	public final void enter() {
		// Rebuilds the anchors from the current canvas size before the base class enter runs.
		buildLayout();
		super.enter();
	}
	
	/**
	 * Ignores a move whose target equals its source. Otherwise it records the move and sets
	 * moving, which makes update fly the target cell's chips back to the source cell. Phase 3 also
	 * keeps the timeout in update from acting again.
	 */
	public final void queueMove(byte index, byte target, byte source) {
		if (target != source) {
			this.moveIndex = index;
			this.moveTarget = target;
			this.moveSource = source;
			this.moving = true;
			this.phase = 3;
		}
	}
	
	
	/**
	 * Sets picks back to -1, opens every slot and zeroes every outcome.
	 */
	private void resetArrays() {
		for(int i = 0; i < picks.length; i++) {
			picks[i] = -1;
		}
		for(int i = 0; i < slotDone.length; i++) {
			slotDone[i] = false;
		}
		for(int i = 0; i < outcomes.length; i++) {
			for(int j = 0; j < outcomes[i].length; j++) {
				outcomes[i][j] = 0;
			}
		}
	}
	
	/**
	 * Per seat, true once its slot is finished (markSlot); while true it blocks betting and cell
	 * input for the local seat.
	 */
	private boolean[] slotDone = new boolean[6];
	/**
	 * Outcome value per row and cell column; showOutcomes and the move animation read the row at
	 * moveIndex.
	 */
	public byte[][] outcomes = new byte[5][6];
	/**
	 * Three picks; resetArrays fills them with -1 and setPicks replaces the array.
	 */
	private byte[] picks = new byte[3];
	/**
	 * Time limit that selectSlot applies when placement starts.
	 */
	public byte placementSeconds;
	/**
	 * Counts paint calls after placement starts; the start hint shows while it is below 50.
	 */
	private byte hintTimer = 0;
	/**
	 * Set to 0 by resetState, 1 after bets are sent, 2 when the local slot is selected, and 3
	 * after finishRound from the timeout or after queueMove. The timeout in update acts only on 0
	 * and 2.
	 */
	private byte phase;
	private boolean inPlacement, moving, started, revealed;
	private Image cursorImage;
	/**
	 * While true, touch input is ignored. It is set whenever a request goes out and cleared when
	 * the local slot is selected.
	 */
	public boolean busy;
	
	
	private Command selectCommand;
	private Command backCommand;
	
	
	/**
	 * Stores the picks and sends six fresh cells, where only the cell at the first pick gets count
	 * 6, then builds the reveal tokens. picks needs at least one entry.
	 */
	public final void setPicks(byte[] picks) {
		this.picks = picks;
		Vector<Cell> visual = new Vector<Cell>();
		for(int i = 0; i < 6; i++) {
			Cell c = new Cell();
			if(i == this.picks[0]) {
				c.count = 6;
			}
			visual.addElement(c);
		}
		NetClient.getInstance().sendCells(visual);
		buildTokens();
	}
	
	/**
	 * Stores the per-seat amounts, marks the round over and leaves only the back command. Then,
	 * for each of seats 0..4 that has a player, it shows the change and adds it to that player's
	 * money. results needs at least five entries.
	 */
	public final void applyResults(int[] results) {
		this.results = results;
		this.revealed = true;
		GameScreen.roundOver = true;
		super.rightCommand = null;
		this.started = false;
		this.hintTimer = 0;
		super.leftCommand = this.backCommand;

		for (byte seat = 0; seat < 5; ++seat) {
			PlayerWidget player;
			if ((player = (PlayerWidget) GameScreen.players.elementAt(seat)).playerId != -1) {
				GameScreen.showMoneyChange(player.playerId, String.valueOf(this.results[seat]));
				player.setMoney(player.money[0] + this.results[seat]);
			}
		}

	}
	/**
	 * Ends betting, marks the round as submitted, re-places the players, rebuilds the non-dealer
	 * keys and shows the outcome chips of the current moveIndex row.
	 */
	public final void prepareRound() {
		GameScreen.betting = false;
		GameScreen.submitted = true;
		this.optionKeys.removeAllElements();
		this.placePlayers();

		for (int i = 0; i < GameScreen.players.size(); ++i) {
			if (((PlayerWidget) GameScreen.players.elementAt(i)).playerId != GameScreen.dealerId) {
				this.optionKeys.addElement(String.valueOf(i));
			}
		}

		this.showOutcomes();
		super.leftCommand = GameScreen.closeCommand;
	}
	
	/**
	 * Key counterpart of the pointer branch in handleInput. Outside placement, each press adds a
	 * bet on the cursor cell until six presses, and pressCount keeps growing after that. In
	 * placement, the first press takes the source cell and the second takes the target and sends
	 * the move. While a target is pending, further presses do nothing.
	 */
	public final void onAction() {
		if (!this.inPlacement) {
			if (!this.slotDone[GameScreen.seatOf(GameMidlet.instance.userId)]) {
				if (this.pressCount < 6) {
					this.placeBet();
				}

				++this.pressCount;
			}

		} else if (this.pendingCell == -1) {
			if (this.selectedCell == -1) {
				this.selectedCell = this.cursor;
				super.leftCommand.label = "Tả";
				this.showReselectMenu();
			} else {
				this.pendingCell = this.cursor;
				this.commitPlacement();
			}
		}
	}
	
	
	/**
	 * Non-dealer menu during betting: left is OK and right is command 9, which in this state sends
	 * the bets.
	 */
	public final void showDoneMenu() {
		super.leftCommand = GameScreen.okCommand;
		super.rightCommand = this.reselectCommand;
		super.leftCommand.label = "Đặt";
		super.rightCommand.label = "Xong";
	}
	
	
	/**
	 * The right key becomes command 9, which in placement drops the chosen source cell.
	 */
	private void showReselectMenu() {
		super.rightCommand = this.reselectCommand;
		super.rightCommand.label = "Chọn lại";
	}
	
	/**
	 * Keeps the non-dealer key list in step after the base class refreshes.
	 */
	public final void refreshOptions() {
		super.refreshOptions();
		this.optionKeys.removeAllElements();

		for (int i = 0; i < GameScreen.players.size(); ++i) {
			if (((PlayerWidget) GameScreen.players.elementAt(i)).playerId != GameScreen.dealerId) {
				this.optionKeys.addElement(String.valueOf(i));
			}
		}

	}
	
	public BetScreen() {
		try {
			// On a read failure the trace is printed and cursorImage stays null.
			cursorImage = Image.createImage(TextRes.basePath() + "/on/p.on");
		} catch (IOException e) {
			e.printStackTrace();
		}
		resetArrays();
		this.results = null;
		// Codes 7, 8 and 9 are the cases that handleCommand acts on.
		this.selectCommand = new Command(TextRes.labelSelect, 7);
        this.backCommand = new Command(TextRes.labelBack, 8);
        this.reselectCommand = new Command(TextRes.labelSelect, 9);
        
        // Sizes must be set before buildCells, which lays out the grid from them. Screens wider
        // than 200 px use 23 px chips and 48 px cells (96 px at scale 2); narrower ones use 12 px
        // chips and 32 px cells.
        if(GameCanvas.width > 200) {
        	chipWidth = 23;
    		chipHeight = 23;
    		cellWidth = 48;
    		cellHeight = 48;
    		if(BaseScreen.scale == 2) {
    			cellWidth = 96;
    			cellHeight = 96;
    		}
        } else {
        	chipWidth = 12;
    		chipHeight = 12;
    		cellWidth = 32;
    		cellHeight = 32;
        }
		this.buildCells();
	}
	
	/**
	 * Starts a betting round of the given length. It clears all round state and players, re-places
	 * the seats and rebuilds the key list. Only non-dealers get a menu, and then the clock starts
	 * that update compares with timeLimit.
	 */
	public final void startGame(byte seconds) {
		super.resetScreen();
		GameCanvas.clearKeys();
		this.resetState();
		
		GameScreen.resetPlayers();

		this.optionKeys.removeAllElements();
		this.placePlayers();

		for (int i = 0; i < GameScreen.players.size(); ++i) {
			if (((PlayerWidget) GameScreen.players.elementAt(i)).playerId != GameScreen.dealerId) {
				this.optionKeys.addElement(String.valueOf(i));
			}
		}

		if (GameMidlet.instance.userId != GameScreen.dealerId) {
			this.showDoneMenu();
		} else {
			super.leftCommand = null;
			super.rightCommand = null;
			
		}
		GameScreen.roundOver = false;
		GameScreen.betting = true;
		GameScreen.timeLimit = seconds;
		GameScreen.startTime = GameCanvas.currentSeconds();
	}
	
	/**
	 * Returns to phase 0: nothing selected, no animations, popups or tokens, every cell count
	 * zero, and betting and submitted both off.
	 */
	private void resetState() {
		this.selectedCell = -1;
		this.pendingCell = -1;
		this.moveIndex = this.moveTarget = this.moveSource = 0;
		this.inPlacement = this.moving = this.started = false;
		this.hintTimer = 0;
		this.busy = false;
		this.popups.removeAllElements();
		this.chipFlights.removeAllElements();
		this.tokens.removeAllElements();
		this.pressCount = 0;
		this.revealed = false;
		GameScreen.betting = false;
		this.highlightId = -1;
		this.phase = 0;
		GameScreen.submitted = false;
		this.resetArrays();

		for (int i = 0; i < this.cells.size(); ++i) {
			((Cell) this.cells.elementAt(i)).count = 0;
		}

	}
	
	/**
	 * Shared by all instances and set by the constructor.
	 */
	private static int cellWidth;
	private static int cellHeight;
	
	
	/**
	 * Columns step by cellWidth + 10 and rows by cellHeight + 8, the same formula paintBoard uses.
	 * Example at 240 by 320 with 48 px cells: gridX = 120 - 48 - 24 - 10 = 38 and gridY = 160 - 48
	 * - 12 = 100, so cell 4 (column 1, row 1) lands at 96, 156.
	 */
	private void buildCells() {
		this.cells.removeAllElements();
		this.gridX = GameCanvas.width / 2 - cellWidth - cellWidth / 2 - 10;
		this.gridY = GameCanvas.height / 2 - cellHeight - 12;

		for (int i = 0; i < 6; ++i) {
			Cell cell;
			(cell = new Cell()).index = i;
			cell.x = this.gridX + (i % 3) * (cellWidth + 10);
			cell.y = this.gridY + (i / 3) * (cellHeight + 8);
			this.cells.addElement(cell);
		}

	}
	
	/**
	 * Floating money amounts that fly between players.
	 */
	private Vector sprites = new Vector();
	
	/**
	 * Zero amounts are skipped. The sprite starts at the sender, pushed 10 px sideways along a
	 * heading turned by turnSign times 90 from the straight line, so update has to curve it back
	 * toward the receiver. Speed and turn rate are random.
	 */
	public final void spawnSprite(byte fromIndex, byte toIndex, int amount) {
		if (amount != 0) {
			Entity from = (PlayerWidget) GameScreen.players.elementAt(fromIndex);
			Entity to = (PlayerWidget) GameScreen.players.elementAt(toIndex);
			Sprite sprite;
			(sprite = new Sprite(from.x, from.y)).amount = (short) amount;
			sprite.frame = MathUtil.random(3);
			sprite.baseAngle = MathUtil.angleOf(to.x - from.x, -(to.y - from.y));
			sprite.turnSign = (byte) MathUtil.randomBetween(-1, 1);
			sprite.heading = MathUtil.normalizeAngle(sprite.baseAngle + sprite.turnSign * 90);
			// Shifting right by 10 divides the product by 1024.
			int offsetX = MathUtil.cos(sprite.heading) * 10 >> 10;
			int offsetY = -(MathUtil.sin(sprite.heading) * 10) >> 10;
			sprite.targetX = (short) to.x;
			sprite.targetY = (short) to.y;
			sprite.x += offsetX;
			sprite.y += offsetY;
			sprite.frame = 0;
			sprite.speed = (byte) (MathUtil.random(4) + 2);
			sprite.turnRate = (short) (8 + MathUtil.random(5));
			this.sprites.addElement(sprite);
		}

	}
	
	/**
	 * Builds the three tokens only once per round, since resetState empties the list. Wide screens
	 * space them 64 px times scale apart, so at 240 px and scale 1 they sit at 56, 120 and 184.
	 * Narrow screens use 49 px steps, giving 39, 88 and 137 at 176 px.
	 */
	private void buildTokens() {
		if (this.tokens.size() <= 0) {
			if(GameCanvas.width > 200) {
				int left = GameCanvas.width / 2 - 64 * BaseScreen.scale;
				for (int i = 0; i < 3; ++i) {
					addToken(left + (i << 6) * BaseScreen.scale, 10, i, i);
				}
			} else {
				int left = GameCanvas.width / 2 - 49;
				for (int i = 0; i < 3; ++i) {
					addToken(left + i * 49, 0, i, i);
				}
			}

		}
	}
	
	/**
	 * Closes the given slot and shows its outcome row on the cells.
	 */
	public final void markSlot(byte index) {
		this.moveIndex = index;
		this.slotDone[this.moveIndex] = true;
		this.showOutcomes();
	}
	
	/**
	 * No move is sent while a previous one is still animating: the target is dropped so it can be
	 * picked again. busy blocks touch input until the server answers.
	 */
	private void commitPlacement() {
		if (!this.moving) {
			GameScreen.showLoading();
			this.busy = true;
			// Sends the source and target cells; submitted keeps the timeout in update from firing
			// again.
			NetClient.getInstance().sendMove(this.selectedCell, this.pendingCell);
			GameScreen.submitted = true;
			this.highlightId = -1;
		} else {
			this.pendingCell = -1;
		}
	}
	
	/**
	 * Cell input works only for a non-dealer whose slot is not finished.
	 */
	public final void handleInput() {
		super.handleInput();
		if (!this.slotDone[GameScreen.seatOf(GameMidlet.instance.userId)] && GameMidlet.instance.userId != GameScreen.dealerId) {
			// touch: pick the cell under the pointer
			if (!this.busy && GameScreen.betting && !GameScreen.roundOver && this.cells.size() > 0 && GameCanvas.pointerReleased) {
				GameCanvas.pointerReleased = false;

				for (int i = 0; i < this.cells.size(); ++i) {
					Cell cell;
					if (GameCanvas.pointerX >= (cell = (Cell) this.cells.elementAt(i)).x
							&& GameCanvas.pointerX <= cell.x + cellWidth
							&& GameCanvas.pointerY >= cell.y
							&& GameCanvas.pointerY <= cell.y + cellHeight) {
						this.cursor = (byte) i;
						if (!this.inPlacement) {
							if (!this.slotDone[GameScreen.seatOf(GameMidlet.instance.userId)]) {
								if (this.pressCount < 6) {
									this.placeBet();
								}

								++this.pressCount;
							}
						} else if (this.pendingCell == -1) {
							if (this.selectedCell == -1) {
								this.selectedCell = this.cursor;
								super.leftCommand.label = "Tả";
								this.showReselectMenu();
							} else {
								this.pendingCell = this.cursor;
								this.commitPlacement();
							}
						}
						// Only the first cell under the pointer is used.
						break;
					}
				}
			}

			// Keys 6 and 4 step through 0..5 with wrap-around: cursor 2 with key 6 becomes 3, and
			// cursor 0 with key 4 becomes 5. Key 8 moves down from the top row, and key 2 moves up
			// from the bottom row.
			if (GameCanvas.isKeyPressed(6)) {
				++this.cursor;
				if (this.cursor > 5) {
					this.cursor = 0;
				}
			} else if (GameCanvas.isKeyPressed(4)) {
				--this.cursor;
				if (this.cursor < 0) {
					this.cursor = 5;
				}
			} else if (GameCanvas.isKeyPressed(8)) {
				// On the bottom row, key 8 returns at once.
				if (this.cursor / 3 > 0) {
					return;
				}

				this.cursor = (byte) (this.cursor + 3);
			} else if (GameCanvas.isKeyPressed(2) && this.cursor > 2) {
				this.cursor = (byte) (this.cursor - 3);
			}
		}

	}
	/**
	 * Leaving keeps the state of a running or submitted round.
	 */
	protected final void onLeave() {
		super.onLeave();
		if (!GameScreen.betting && !GameScreen.submitted) {
			this.resetState();
		}
		
	}
	
	public final void update() {
		super.update();
		if (GameScreen.betting || GameScreen.submitted) {
			// Elapsed is the number of whole seconds since startTime.
			GameScreen.elapsed = (int) (System.currentTimeMillis() / 1000L - GameScreen.startTime);
			// Fires once the limit has passed, but only for a round that is neither submitted nor
			// over; busy then blocks touch input.
			if (GameScreen.betting && !GameScreen.roundOver && !GameScreen.submitted && GameScreen.timeLimit - GameScreen.elapsed < 0L) {
				this.busy = true;
				if (GameMidlet.instance.userId != GameScreen.dealerId) {
					// Phase 0 sends the bets and phase 2 ends the round; phases 1 and 3 wait.
					if (this.phase == 0) {
						this.phase = 1;
						this.sendBets();
					}

					if (this.phase == 2) {
						this.phase = 3;
						finishRound();
					}
				}
			}
			if(this.chipFlights.size() > 0 && cells.size() > 0) {
				// each chip moves half of the remaining distance per tick
				for(int i = 0; i < chipFlights.size(); i++) {
					Chip flight = (Chip) chipFlights.elementAt(i);
					// Example with 9 px left: steps of 4, 2, 1 and 1, then the last pixel snaps
					// because 1 >> 1 is 0. Negative gaps round toward minus infinity, so -1 >> 1
					// stays -1 and still closes the gap.
					if(flight.x != flight.targetX) {
						int stepX = flight.targetX - flight.x;
						if(stepX >> 1 == 0) {
							flight.x = flight.targetX;
						} else {
							flight.x += stepX >> 1;
						}
					}
					if(flight.y != flight.targetY) {
						int stepY = flight.targetY - flight.y;
						if(stepY >> 1 == 0) {
							flight.y = flight.targetY;
						} else {
							flight.y += stepY >> 1;
						}
					}
					
					// Only homing chips finish when they arrive.
					if(flight.homing) {
						if(flight.x == flight.targetX && flight.y == flight.targetY) {
							flight.done = true;
						}
					}
					
					if(flight.done) {
						chipFlights.removeElement(flight);
						// A finished chip of a move is replaced by one chip at rest on the source
						// cell, showing that cell's outcome in the moveIndex row, and the move
						// ends.
						if(moving) {
							Cell moved = (Cell) cells.elementAt(moveSource);
							int slot = BetScreen.indexOfKey(this.optionKeys, this.moveIndex);
					        int direction = BetScreen.directionOf(slot);
					        addChip(moved.x, moved.y, moved.x, moved.y, this.outcomes[this.moveIndex][this.moveSource], direction, moveSource, moveSource);
					        moving = false;
						}
					}
				}
				
				Cell sourceCell = (Cell) cells.elementAt(moveSource);
				// Sends every chip of the target cell back to the source cell.
				if(moving) {
					for(int i = 0; i < chipFlights.size(); i++) {
						Chip flight = (Chip) chipFlights.elementAt(i);
						if(flight.slot == moveTarget) {
							flight.targetX = sourceCell.x;
							flight.targetY = sourceCell.y;
							flight.homing = true;
						}
					}
				}
				
			}
		
			if(this.tokens.size() > 0) {
				for(int i = 0; i < this.tokens.size(); i++) {
					Token token = (Token) this.tokens.elementAt(i);
					token.update();
					// After results arrive, each token turns face-up with the pick at its own
					// position.
					if(revealed) {
						token.face = this.picks[i];
						token.shown = true;
					}
					
				}
			}
			
			for (int i = 0; i < this.sprites.size(); ++i) {
				Sprite sprite = (Sprite) this.sprites.elementAt(i);
				// Turns by turnRate in the turnSign direction until the heading is within 10 of
				// the direction to the target. It then locks onto that direction and gains 2 speed
				// per tick.
				int angle = MathUtil.angleOf(sprite.targetX - sprite.x, -(sprite.targetY - sprite.y));
				if (MathUtil.abs(angle - sprite.heading) > 10) {
					sprite.heading -= sprite.turnRate * sprite.turnSign;
					sprite.heading = MathUtil.normalizeAngle(sprite.heading);
				} else {
					sprite.heading = angle;
					sprite.speed += 2;
				}

				if (sprite.frame >= 4) {
					sprite.frame = 0;
				}

				sprite.frame++;
				int stepX = sprite.speed * MathUtil.cos(sprite.heading) >> 10;
				int stepY = -(sprite.speed * MathUtil.sin(sprite.heading)) >> 10;
				// The sprite is dropped once it is closer than one step.
				if (MathUtil.distance(sprite.x, sprite.y, sprite.targetX,
						sprite.targetY) >= sprite.speed) {
					sprite.x += stepX;
					sprite.y += stepY;
				} else {
					this.sprites.removeElement(sprite);
				}
			}
			
		} else {
			this.layoutCells();
		}
	}
	
	/**
	 * Adds one resting chip per cell, carrying the cell's value from the moveIndex row and the
	 * direction that moveIndex gets from the key list.
	 */
	private void showOutcomes() {
		for(int i = 0; i < 6; i++) {
			Cell cell = (Cell) this.cells.elementAt(i);
	        int slot = BetScreen.indexOfKey(this.optionKeys, this.moveIndex);
	        int direction = BetScreen.directionOf(slot);
	        addChip(cell.x, cell.y, cell.x, cell.y, this.outcomes[this.moveIndex][i], direction, i, i);
		}
	}
	
	/**
	 * Draws the board, then the "+amount" of each sprite over it, then the base overlay on top.
	 */
	public final void paintOverlay(Graphics g) {
		paintBoard(g);
		GameCanvas.resetClip(g);
		
		for (int i = 0; i < this.sprites.size(); ++i) {
			Sprite sprite;
			if ((sprite = (Sprite) this.sprites.elementAt(i)).speed >= 0) {
				GameCanvas.largeFont.drawString(g, "+" + sprite.amount, sprite.x, sprite.y, 2);
			}
		}
		
		super.paintOverlay(g);
	}
	
	public final void paintBoard(Graphics g) {
		super.paintBoard(g);
		
		// Grid, chips, money and cursor are drawn only while a round is running or submitted.
		if(GameScreen.betting || GameScreen.submitted) {
			GameCanvas.resetClip(g);
			
			if(this.cells.size() > 0) {
				if(this.selectedCell != -1) {
					g.setColor(0xffffff);
					// frame % 20 > 10 shows the highlight on 9 of every 20 frames. It is filled
					// before the cell images, which draw over it.
					if(GameCanvas.frame % 20 > 10) {
						g.fillRect(this.gridX + (this.selectedCell % 3) * (cellWidth + 10), this.gridY + (this.selectedCell / 3) * (cellHeight + 8), cellWidth, cellHeight);
					}
				}
				
				if(this.pendingCell != -1) {
					g.setColor(0x10f9b4);
					if(GameCanvas.frame % 20 > 10) {
						g.fillRect(this.gridX + (this.pendingCell % 3) * (cellWidth + 10), this.gridY + (this.pendingCell / 3) * (cellHeight + 8), cellWidth, cellHeight);
					}
				}
				
				for(int i = 0; i < this.cells.size(); i++) {
					Cell cell = (Cell) this.cells.elementAt(i);
					// Each cell image is a cellHeight-tall row of a strip, chosen by the cell
					// index; it is skipped while its status is -1.
					if(ImageCache.get((short) (GameCanvas.width > 200 ? 872 : 873)).status != -1) {
						g.drawRegion(ImageCache.get((short) (GameCanvas.width > 200 ? 872 : 873)).image, 0, cellHeight * cell.index, cellWidth, cellHeight, 0, this.gridX + (i % 3) * (cellWidth + 10), this.gridY + (i / 3) * (cellHeight + 8), 0);
					}
				}
			}
		
		} 
			
		paintPlayers(g);
	
		if(GameScreen.betting || GameScreen.submitted) {
			GameCanvas.resetClip(g);
			
			for (int i = 0; i < GameScreen.players.size(); ++i) {
				PlayerWidget player;
				if ((player = (PlayerWidget) GameScreen.players.elementAt(i)).playerId == GameScreen.dealerId
						|| player.playerId != -1) {
					// The highlighted player's money blinks, hidden while frame % 10 is below 5.
					if (this.highlightId != player.playerId || GameCanvas.frame % 10 >= 5) {
						GameCanvas.smallFont.drawString(g, player.money[0] + TextRes.currency, player.x, player.y + 5, 2);
					}

					// Draws a direction arrow for seats in the key list only.
					int slot = BetScreen.indexOfKey(this.optionKeys, GameScreen.seatOf(player.playerId));
					if (slot != -1 && ImageCache.get((short) 871).status != -1) {
						g.drawRegion(ImageCache.get((short) 871).image, 0, 12 * BetScreen.directionOf(slot), 12, 12, 0, player.x, player.y + 5 + BaseScreen.lineHeight, Graphics.TOP | Graphics.HCENTER);
					}
				}
			}
			
			if (GameScreen.betting || GameScreen.submitted) {
				// The countdown shows until the time runs out or tokens appear.
				int remaining = (int) (GameScreen.timeLimit - GameScreen.elapsed);
				if (remaining > 0 && !GameScreen.roundOver && this.tokens.size() <= 0) {
					GameCanvas.largeFont.drawString(g, String.valueOf(remaining), GameCanvas.centerX, 10, 2);
				}

				// hintTimer stops at 100 so the byte cannot overflow; the hint shows for the first
				// 50 paints.
				if (this.started) {
					if (this.hintTimer < 100) {
						++this.hintTimer;
					} else {
						this.hintTimer = 100;
					}

					if (this.hintTimer < 50) {
						GameCanvas.titleFont.drawString(g, "Bắt đầu tả", GameCanvas.centerX, this.gridY - 40, 2);
					}
				}
			}
			
			if(popups.size() > 0) {
				for(int i = 0; i < this.popups.size(); i++) {
					Popup popup = (Popup) this.popups.elementAt(i);
					if(popup.life > 0) {
						popup.paint(g);
					}
				}
			}
			if(chipFlights.size() > 0) {
				for(int i = 0; i < this.chipFlights.size(); i++) {
					Chip chip = (Chip) this.chipFlights.elementAt(i);
					// Chips with value zero, and finished chips, are not drawn.
					if(chip.value > 0) {
						if(!chip.done) {
							BitmapFont font = GameCanvas.largeFont;
							if(GameCanvas.width <= 200) {
								font = GameCanvas.smallFont;
							}
							if(GameCanvas.fontMode > 0) {
								font = GameCanvas.altFont;
							}
							// Direction picks a quadrant: odd values shift right by half a cell,
							// and 2 and 3 shift down. Example: direction 3 centres the chip a
							// quarter plus a half cell in on both axes, in the lower-right
							// quadrant.
							int x = chip.x + cellWidth / 4 + ((chip.direction % 2) * cellWidth / 2);
							int y = chip.y + cellHeight / 4 + ((chip.direction / 2) * cellHeight / 2);
							if(ImageCache.get((short) (GameCanvas.width > 200 ? 870 : 871)).status != -1) {
								g.drawRegion(ImageCache.get((short) (GameCanvas.width > 200 ? 870 : 871)).image, 0, chipHeight * chip.direction, chipWidth, chipHeight, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
							}
							font.drawString(g, String.valueOf(chip.value), x, y - (font.getHeight() / 2), 2);
						}
					}
				}
			}
			// Bobbing cursor for non-dealers while betting and before tokens exist; frame % 4 adds
			// 0..3 px.
			if (GameMidlet.instance.userId != GameScreen.dealerId && GameScreen.betting && this.tokens.size() == 0) {
				g.drawImage(this.cursorImage, this.gridX + cellWidth / 2 + (this.cursor % 3) * (cellWidth + 10), this.gridY + cellHeight / 2 + (this.cursor / 3) * (cellHeight + 8) + (GameCanvas.frame % 4) + 5, Graphics.HCENTER | Graphics.VCENTER);
			}
			
			drawTokens(g);

		}
	}
	
	/**
	 * Tokens are drawn last, so they sit above the grid and chips.
	 */
	private void drawTokens(Graphics g) {
		if(this.tokens.size() > 0) {
			for(int i = 0; i < this.tokens.size(); i++) {
				Token token = (Token) this.tokens.elementAt(i);
				token.paint(g);
			}
		}
	}
	
	/**
	 * Shows loading, marks the round submitted and asks the client to finish the round.
	 */
	private static void finishRound() {
		GameScreen.showLoading();
		GameScreen.submitted = true;
		NetClient.getInstance().sendFinish();
	}
	
	
	/**
	 * Maps a key position to a chip direction: 0→3, 1→0, 2→1, 3→2. Any other position, including
	 * -1, gives -1.
	 */
	private static int directionOf(int index) {
		switch(index) {
		case 0:
			return 3;
		case 1: 
			return 0;
		case 2:
			return 1;
		case 3: 
			return 2;
		default: 
			return -1;
		}
	}
	
	private void addToken(int x, int y, int face, int index) 
	{
		Token token = new Token(x, y, face, index, false);
		this.tokens.addElement(token);
		
	}
	
	public static int chipWidth, chipHeight;
	
	/**
	 * Chips are created at rest on the given spot and not yet homing.
	 */
	private void addChip(int x, int y, int targetX, int targetY, int value, int direction, int slot, int slotIdx) 
	{
		Chip chip = new Chip(x, y, targetX, targetY, value, direction, slot, false);
		this.chipFlights.addElement(chip);
		
	}
	
	/**
	 * Five seat anchors: upper left, lower left, bottom centre, lower right and upper right.
	 * Screens wider than 150 px scale the side offsets by BaseScreen.scale.
	 */
	public final void buildLayout() {
		super.buildLayout();
		if(GameCanvas.width > 150) {
			layoutRects = new Hotspot[]  {
			         new Hotspot(20 * BaseScreen.scale, 50 + 30 * BaseScreen.scale, Graphics.LEFT | Graphics.VCENTER),
				     new Hotspot(20 * BaseScreen.scale, GameCanvas.centerY + 60, Graphics.LEFT | Graphics.VCENTER),
				     new Hotspot(GameCanvas.centerX, GameCanvas.canvasHeight - GameCanvas.softKeyHeight - 10, Graphics.BOTTOM | Graphics.HCENTER),
				     new Hotspot(GameCanvas.width - 14 * BaseScreen.scale, GameCanvas.centerY + 60, Graphics.RIGHT | Graphics.VCENTER),
				     new Hotspot(GameCanvas.width - 14 * BaseScreen.scale, 50 + 30 * BaseScreen.scale, Graphics.RIGHT | Graphics.VCENTER)
			 };
		} else {
			layoutRects = new Hotspot[] {
					new Hotspot(20, 20 - 7, Graphics.LEFT | Graphics.VCENTER),
					new Hotspot(20, GameCanvas.centerY - 5, Graphics.LEFT | Graphics.VCENTER),
					new Hotspot(GameCanvas.centerX, GameCanvas.canvasHeight - GameCanvas.softKeyHeight - 10, Graphics.BOTTOM | Graphics.HCENTER),
					new Hotspot(GameCanvas.width - 14, GameCanvas.centerY - 5, Graphics.RIGHT | Graphics.VCENTER),
					new Hotspot(GameCanvas.width - 14, 20 - 7, Graphics.RIGHT | Graphics.VCENTER)
            };
		}
	}
	
	/**
	 * Only the local player's own slot enters placement, reopens its slot and clears busy. Every
	 * slot gets the highlight and restarts the timer with placementSeconds as the limit.
	 */
	public final void selectSlot(byte selectedSlot) {
		int seat = GameScreen.seatOf(GameMidlet.instance.userId);
        Widget slotWidget = (PlayerWidget) GameScreen.players.elementAt(selectedSlot);
        if (seat == selectedSlot) {
        	this.slotDone[seat] = false;
        	inPlacement = true;
        	super.rightCommand = null;
        	phase = 2;
        	busy = false;
        }
        this.highlightId = slotWidget.playerId;

        GameScreen.timeLimit = this.placementSeconds;
        GameScreen.startTime = GameCanvas.currentSeconds();
        
        if (!this.started) {
    		this.started = true;
        }
        // Only a local non-dealer whose own slot was selected gets the pick menu.
        if (GameMidlet.instance.userId != GameScreen.dealerId && seat == selectedSlot) {
        	super.leftCommand = GameScreen.okCommand;
            super.leftCommand.label = "Chọn";
            super.rightCommand = this.selectCommand;
        }
	}
	
	/**
	 * Code 7 ends the round and 8 leaves the results. Code 9 either drops the chosen source cell
	 * in placement or, if the local slot is open, sends the bets. Every code is then passed to the
	 * base class.
	 */
	public final void handleCommand(int code, int type) {
        switch(code) {
        case 7: 
        	finishRound();
        	break;
        case 8:
        	this.back();
        	break;
        case 9:
        	if (this.inPlacement) {
                if (this.selectedCell != -1) {
                	this.selectedCell = -1;
                    super.leftCommand.label = "Chọn";
                    super.rightCommand = this.selectCommand;
                }
        	} else if(!slotDone[GameScreen.seatOf(GameMidlet.instance.userId)]) {
        		this.phase = 1;
        		this.sendBets();
        	}
        	break;
        default:
            break;
    }
		
		
		
		super.handleCommand(code, type);
	}
	
	/**
	 * Sends the six cells with their counts; busy stays set until selectSlot clears it.
	 */
	private void sendBets() {
		GameScreen.showLoading();
		this.busy = true;
		NetClient.getInstance().sendCells(this.cells);
		this.popups.removeAllElements();
	}
	
	
	/**
	 * Clears the round flags, so a later onLeave runs resetState.
	 */
	private void back() {
		clearDialog();
		this.sprites.removeAllElements();
		GameScreen.roundOver = false;
		GameScreen.betting = false;
		GameScreen.submitted = false;
		this.highlightId = -1;
		this.results = null;
		this.popups.removeAllElements();
		this.chipFlights.removeAllElements();
		this.selectedCell = -1;
		this.pendingCell = -1;
	
	}
	
	
	/**
	 * Compares with the string form of value, so keys must be decimal seat numbers; returns -1 if
	 * the value is absent.
	 */
	private static int indexOfKey(Vector keys, int value) {
		for (int i = 0; i < keys.size(); ++i) {
			if (((String) keys.elementAt(i))
					.equals(String.valueOf(value))) {
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * Adds one to the cursor cell, then adds a popup on every cell with its current count and the
	 * local seat's direction, so each press adds six popups.
	 */
	private void placeBet() {
		++((Cell) this.cells.elementAt(this.cursor)).count;

		
		for (int i = 0; i < 6; ++i) {
			Cell cell;
				Popup p = new Popup(
			    		(cell = (Cell) this.cells.elementAt(i)).x + cellWidth / 2, cell.y + cellHeight / 2, 
			    		cell.count,
			    		directionOf(BetScreen.indexOfKey(this.optionKeys, GameScreen.seatOf(GameMidlet.instance.userId)))
			    );
			    this.popups.addElement(p);
		}

	}
	
	/**
	 * Places each occupied seat among the first playerCount at its anchor, resets its action and
	 * frame, and sets which way it faces.
	 */
	public final void placePlayers() {
		for (int i = 0; i < GameScreen.playerCount; i++) {
			PlayerWidget player;
			if ((player = (PlayerWidget) GameScreen.players.elementAt(i)).playerId != -1) {
				player.state = 0;
				player.setAction((byte) 0);
				player.setFrame(player.defaultFrame);
				player.setPosition(layoutRects[GameScreen.seatPositions[i]].x, layoutRects[GameScreen.seatPositions[i]].y);
				// seats 2 to 4 face the other way
				if (GameScreen.seatPositions[i] != 2 && GameScreen.seatPositions[i] != 3 && GameScreen.seatPositions[i] != 4) {
					player.flip = 0;
					player.baseFlip = 0;
				} else {
					player.baseFlip = player.flip = Widget.flipValue;
				}
			}
		}
	}
	
}
