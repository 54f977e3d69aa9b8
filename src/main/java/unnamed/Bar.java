/*
 * A single shared panel. setTitle fixes its size and anchor and computes cursorPos, setTitleMode
 * changes the title and colouring mode, and paint draws the panel and its bar from those fields.
 * Until setTitle runs, the width and height are 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameCanvas;

/**
 * The panel with its title bar: the panel is centred above the soft keys, and cursorPos is
 * where it starts.
 */
public final class Bar {
    public static int barHeight;
    
    private static Bar instance;
    
    public int cursorPos;
    
    public int height;
    
    private int width;
    
    private int anchor;
    
    private int titleMode;
    
    private String title;
    
    public static Bar get() {
        if (instance == null) {
            instance = new Bar();
        }
        return instance;
    }
    
    public void setTitle(String title, int width, int height, int anchor) {
        this.title = title;
        this.width = width;
        this.height = height;
        this.anchor = anchor;
        // The panel is centred in the height left above the soft keys, then moved down by
        // topOffset. For example, a height of 320, soft keys of 16, a panel of 200 and an offset
        // of 0 give (320 - 16 - 200) / 2 = 52.
        this.cursorPos = Screen.topOffset + (Game.height - GameCanvas.softKeyHeight - height) / 2;
    }
    
    /**
     * Mode 1 marks the bar while the details are open.
     */
    public void setTitleMode(String title, int mode) {
        this.title = title;
        this.titleMode = mode;
    }
    
    public void paint(Graphics graphics) {
        int x = Game.centerX - this.width / 2;
        graphics.setColor(0x203048);
        graphics.fillRect(x, this.cursorPos, this.width, this.height);
        graphics.setColor(this.titleMode == 1 ? 0x4070b0 : 0x30507a);
        graphics.fillRect(x, this.cursorPos, this.width, barHeight);
        // Anchor 2 centres the title on the screen; any other anchor puts it 4 pixels in from the
        // panel's left edge.
        Game.label.drawString(graphics, this.title, this.anchor == 2 ? Game.centerX : x + 4, this.cursorPos + 3, this.anchor);
    }
}
