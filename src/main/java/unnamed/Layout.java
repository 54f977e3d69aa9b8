/*
 * Shared painting helpers with fixed colours: a full-screen fill, a header strip placed at
 * Screen.topOffset and a filled selection box. GameCanvas sets compact once from the width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * The frame screens draw in: on small (compact) screens a header, elsewhere a panel.
 */
public final class Layout {
    public static boolean compact;
    
    public void drawBackground(Graphics graphics) {
        graphics.setColor(0x1a2a40);
        graphics.fillRect(0, 0, Game.width, Game.height);
    }
    
    /**
     * The 25-pixel header: the title, then the two values at the left and right edges.
     */
    public void drawHeader(Graphics graphics, String title, String left, String right) {
        graphics.setColor(0x30507a);
        graphics.fillRect(0, Screen.topOffset, Game.width, 25);
        Game.label.drawString(graphics, title, Game.centerX, Screen.topOffset, 2);
        // The values sit on the header's bottom edge: 24 minus the font height below its top, for
        // example 12 for a 12-pixel font.
        int y = Screen.topOffset + 24 - Metrics.fontHeight;
        Game.text.drawString(graphics, left, 2, y, 0);
        // The right value is right-aligned by measuring it, 2 pixels in from the edge.
        Game.text.drawString(graphics, right, Game.width - 2 - Game.text.measureText(right), y, 0);
    }
    
    public void drawSelection(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0xd8a417);
        graphics.fillRect(x, y, width, height);
    }
}
