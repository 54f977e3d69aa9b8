/*
 * Gives one lazily built instance that holds the panel size. The panel is 20 pixels smaller than
 * the game in each direction, and the soft-key bar is also taken off the height.
 */
package unnamed;

import main.Game;
import main.GameCanvas;

/**
 * The size of the panel screens are drawn in when the layout is not compact.
 */
public final class Screens {
    private static Screens instance;
    
    public int screenWidth;
    
    public int screenHeight;
    
    public static Screens get() {
        if (instance == null) {
            instance = new Screens();
            // Both sizes are fixed on the first call. Later changes to Game.width, Game.height or
            // softKeyHeight are not seen.
            instance.screenWidth = Game.width - 20;
            instance.screenHeight = Game.height - GameCanvas.softKeyHeight - 20;
        }
        return instance;
    }
}
