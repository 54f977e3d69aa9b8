/*
 * Slides down from 40 pixels above its target, halving the remaining gap on each update. It paints
 * its face's image from a strip when shown and the face is valid, and a red square otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * One of the three dealt tokens, centred on x. It falls into place, face down until shown,
 * then it shows the cell its face names.
 */
public class Token extends Entity {
	public int face, index;
	public boolean shown;
	private int targetY;
	
	public Token(int x, int y, int face, int index, boolean shown) {
		this.x = x;
		this.y = y - 40;
		this.targetY = y;
		this.face = face;
		this.index = index;
		this.shown = shown;
	}
	
	public void update() {
		// From a 40-pixel gap the steps are 20, 10, 5, 2, 1 and 1. A gap of 1 halves to 0, so the
		// last pixel snaps to the target.
		if ((this.targetY - this.y) >> 1 == 0) {
			this.y = this.targetY;
		} else {
			this.y += (this.targetY - this.y) >> 1;
		}
	}
	
	public void paint(Graphics g) {
		boolean wide = GameCanvas.width > 200;
		// Canvases wider than 200 use a strip of 48 pixels times BaseScreen.scale; narrower ones
		// use 32.
		int size = wide ? 48 * BaseScreen.scale : 32;
		ImageCache strip = ImageCache.get((short) (wide ? 872 : 873));
		if (this.shown && this.face >= 0 && this.face < 6 && strip.status != -1) {
			// Faces are stacked vertically in the strip, so face 3 is the square starting at y = 3
			// * size. Faces outside 0 to 5, or a strip with status -1, fall back to the square.
			g.drawRegion(strip.image, 0, size * this.face, size, size, 0, this.x, this.y, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.setColor(0x8b1010);
			g.fillRect(this.x - size / 2, this.y, size, size);
		}
	}
}
