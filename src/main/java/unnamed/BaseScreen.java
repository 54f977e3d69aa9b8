/*
 * Adds two shared drawing metrics to Screen: GameCanvas sets scale and GameScreen sets lineHeight.
 */
package unnamed;

public class BaseScreen extends Screen {
	// 2 on very wide screens, else 1
	public static int scale = 1;
	// the height of a line of small text
	public static int lineHeight;
}
