/*
 * A fixed point with an anchor, all set once by the constructor.
 */
package unnamed;

public class Hotspot {
	public int x, y, anchor;
	
	public Hotspot(int x, int y, int anchor) {
		this.x = x;
		this.y = y;
		this.anchor = anchor;
	}
}
