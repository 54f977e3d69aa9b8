/*
 * Plain holder of an index, a position and a count.
 */
package unnamed;

public class Cell {
	public int index, x, y, count;
}
