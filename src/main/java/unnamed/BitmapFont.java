/*
 * Pairs a system-face lcdui Font with a colour. drawString sets both on the Graphics before
 * drawing, and the measuring methods ask the same font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style over an lcdui Font: there is no font art.
 */
public final class BitmapFont {
    private final Font font;
    
    private final int color;
    
    public BitmapFont(int size, int style, int color) {
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }
    
    /**
     * Anchor 0 is the left edge and 2 the centre; y is the top.
     */
    public void drawString(Graphics graphics, String s, int x, int y, int anchor) {
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        // Only the horizontal anchor varies; any value other than 2 draws from the left.
        graphics.drawString(s, x, y, Graphics.TOP | (anchor == 2 ? Graphics.HCENTER : Graphics.LEFT));
    }
    
    public int getHeight() {
        return this.font.getHeight();
    }
    
    public int measureText(String s) {
        return this.font.stringWidth(s);
    }
    
    /**
     * Every from in s becomes to: CLDC's String can only replace characters.
     */
    public String replace(String s, String from, String to) {
        // The search resumes just past each match, so inserted text is never scanned again:
        // replacing "a" with "aa" in "aa" gives "aaaa".
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int i;
        while ((i = s.indexOf(from, start)) != -1) {
            buffer.append(s.substring(start, i)).append(to);
            start = i + from.length();
        }
        return buffer.append(s.substring(start)).toString();
    }
}
