/*
 * Base for drawn actors. It holds a player id, state and flip fields, plus action and frame, which
 * only code in this package and the two setters can change.
 */
package unnamed;

public class Widget extends Entity {
	// the transform that mirrors a widget's art
	public static int flipValue = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
	
	public int playerId, state, defaultFrame, flip, baseFlip;
	byte action;
	int frame;
	
	public void setAction(byte action) {
		this.action = action;
	}
	
	public void setFrame(int frame) {
		this.frame = frame;
	}
	
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
