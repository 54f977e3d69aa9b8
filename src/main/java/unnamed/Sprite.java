/*
 * State for a flying amount. Only the start position is set here, and every other field starts at
 * zero.
 */
package unnamed;

/**
 * A "+amount" flying from one player to another: BetScreen steers it.
 */
public class Sprite extends Entity {
	public short amount, targetX, targetY, turnRate;
	public int frame, baseAngle, heading;
	public byte turnSign, speed;
	
	public Sprite(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
