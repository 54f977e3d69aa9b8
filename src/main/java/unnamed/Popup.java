/*
 * Draws a bet count beside a point, in one of four quadrants picked by direction, and loses one
 * unit of life on each paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A cell's bet count, shown in the player's quadrant of the cell for a number of paints.
 */
public class Popup extends Entity {
	public int life = 40;
	private int count, direction;
	
	public Popup(int x, int y, int count, int direction) {
		this.x = x;
		this.y = y;
		this.count = count;
		this.direction = direction;
	}
	
	public void paint(Graphics g) {
		--this.life;
		if (this.count > 0) {
			// Bit 0 of direction picks the column and bit 1 picks the row. Direction 3 draws at
			// x+8, y+4 and direction 0 at x-8, y-12. A zero count draws nothing, but life still
			// falls.
			GameCanvas.altFont.drawString(g, String.valueOf(this.count), this.x - 8 + (this.direction & 1) * 16, this.y - 12 + (this.direction >> 1) * 16, 2);
		}
	}
}
