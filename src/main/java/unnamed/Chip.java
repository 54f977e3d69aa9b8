/*
 * An Entity that also carries a target point, a value, a direction, a slot and two flags. The
 * constructor sets everything except done, which starts false.
 */
package unnamed;

public class Chip extends Entity {
	public int targetX, targetY, value, direction, slot;
	public boolean homing, done;
	
	public Chip(int x, int y, int targetX, int targetY, int value, int direction, int slot, boolean homing) {
		this.x = x;
		this.y = y;
		this.targetX = targetX;
		this.targetY = targetY;
		this.value = value;
		this.direction = direction;
		this.slot = slot;
		this.homing = homing;
	}
}
