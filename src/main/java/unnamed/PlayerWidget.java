/*
 * A widget that holds a player's money in a one-element array, which setMoney overwrites.
 */
package unnamed;

public class PlayerWidget extends Widget {
	public int[] money = new int[1];
	
	public void setMoney(int money) {
		this.money[0] = money;
	}
}
