/*
 * A single message box whose visibility is a static flag. While the box shows, update reads the
 * keys on each tick and clears the flag on a soft key or fire. paint word-wraps the message to the
 * box width, centres the box and draws the soft-key strip. Because the flag is static, it applies
 * to whichever Dialog is current.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameCanvas;

/**
 * A message over the top screen. OK (the left soft key or fire) closes it and runs its task; the
 * right soft key only closes it.
 */
public final class Dialog {
    public static boolean visible;
    
    private final String message;
    
    private final Task task;
    
    public Dialog(String message, Task task) {
        this.message = message;
        this.task = task;
    }
    
    public void update() {
        // Fire (slot 5) counts as OK, so it also runs the task.
        boolean ok = GameCanvas.isKeyPressed(GameCanvas.LEFT_SOFT) || GameCanvas.isKeyPressed(5);
        if (ok || GameCanvas.isKeyPressed(GameCanvas.RIGHT_SOFT)) {
            visible = false;
            if (ok && this.task != null) {
                this.task.execute();
            }
        }
    }
    
    public void paint(Graphics graphics) {
        GameCanvas.resetClip(graphics);
        int width = Game.width - 20;
        // the message is broken into lines at spaces
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        // The <= takes the text after the last space as a final word; start then goes one past the
        // end and the loop stops. An empty message yields one empty line.
        while (start <= this.message.length()) {
            int end = this.message.indexOf(' ', start);
            if (end == -1) {
                end = this.message.length();
            }
            String word = this.message.substring(start, end);
            // A word starts a new line when adding it would pass the width less 10. The first word
            // on a line is placed whatever its width.
            if (line.length() > 0 && Game.text.measureText(line.toString() + " " + word) > width - 10) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            start = end + 1;
        }
        lines.addElement(line.toString());
        int lineHeight = Metrics.fontHeight + 2;
        // For example, three lines with a 12-pixel font give 3 * 14 + 10 = 52 pixels.
        int height = lines.size() * lineHeight + 10;
        int y = (Game.height - height) / 2;
        graphics.setColor(0x30507a);
        graphics.fillRect(10, y, width, height);
        graphics.setColor(0xffffff);
        // drawRect covers width + 1 pixels, hence the - 1, so the border matches the fill.
        graphics.drawRect(10, y, width - 1, height - 1);
        for (int i = 0; i < lines.size(); ++i) {
            Game.text.drawString(graphics, (String)lines.elementAt(i), Game.centerX, y + 5 + i * lineHeight, 2);
        }
        y = GameCanvas.height - GameCanvas.softKeyHeight;
        graphics.setColor(0x0c1424);
        graphics.fillRect(0, y, GameCanvas.width, GameCanvas.softKeyHeight);
        Game.label.drawString(graphics, "OK", 2, y + 2, 0);
        // The right label appears only when there is a task; without one, both keys just close the
        // box.
        if (this.task != null) {
            Game.label.drawString(graphics, "Hủy", GameCanvas.width - 2 - Game.label.measureText("Hủy"), y + 2, 0);
        }
    }
}
