/*
 * A position that its subclasses share, such as Chip.
 */
package unnamed;

public class Entity {
	public int x, y;
}
