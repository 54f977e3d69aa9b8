/*
 * Base for the screens kept on Game.screens. show either pushes a screen or returns to it, and
 * calls onLeave on each screen it covers or closes. updateScreen maps the two soft keys and key 5
 * to the three commands, and paintScreen draws their labels on a bar at the foot of the canvas.
 * Subclasses override handleKey, onItemChanged and onLeave. selectedIndex is the row that Scroll
 * moves and that onItemChanged records.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameCanvas;

/**
 * A screen on Game's stack, with a left, right and default (fire) command.
 */
public class Screen {
    public static int topOffset;
    
    public static int itemHeight;
    
    public Command leftCommand;
    
    public Command rightCommand;
    
    public Command defaultCommand;
    
    public int selectedIndex;
    
    // a screen with hidden selection has no list for Game.optionList to drive
    public boolean selectionHidden;
    
    /**
     * Makes this the top screen. A screen already on the stack comes back to the top: the
     * screens above it are closed.
     */
    public void show() {
        Vector screens = Game.screens;
        if (screens.contains(this)) {
            // Pops screens until this one is on top. Each popped screen gets onLeave, but this
            // screen does not, because it is only uncovered.
            while (screens.lastElement() != this) {
                Screen top = (Screen)screens.lastElement();
                screens.removeElementAt(screens.size() - 1);
                top.onLeave();
            }
            return;
        }
        // The screen about to be covered is told it stops being the top. An empty stack has no
        // such screen.
        if (!screens.isEmpty()) {
            Game.top().onLeave();
        }
        screens.addElement(this);
    }
    
    public void onItemChanged(int index, boolean tapped) {
        this.selectedIndex = index;
    }
    
    public void handleKey(int key, int type) {
    }
    
    public void updateScreen() {
        Command command = null;
        if (GameCanvas.isKeyPressed(GameCanvas.LEFT_SOFT)) {
            command = this.leftCommand;
        } else if (GameCanvas.isKeyPressed(GameCanvas.RIGHT_SOFT)) {
            command = this.rightCommand;
        } else if (GameCanvas.isKeyPressed(5)) {
            command = this.defaultCommand;
        }
        if (command != null) {
            command.run();
        }
    }
    
    /**
     * Draws the command labels on the soft-key bar.
     */
    public void paintScreen(Graphics graphics) {
        GameCanvas.resetClip(graphics);
        int y = GameCanvas.height - GameCanvas.softKeyHeight;
        graphics.setColor(0x0c1424);
        graphics.fillRect(0, y, GameCanvas.width, GameCanvas.softKeyHeight);
        y += 2;
        if (this.leftCommand != null) {
            Game.label.drawString(graphics, this.leftCommand.label, 2, y, 0);
        }
        // When the default command is the left one, its label is drawn once, at the left.
        if (this.defaultCommand != null && this.defaultCommand != this.leftCommand) {
            Game.label.drawString(graphics, this.defaultCommand.label, GameCanvas.centerX, y, 2);
        }
        if (this.rightCommand != null) {
            // The label is right-aligned by measuring it. A 30-pixel label on a 176-wide canvas
            // starts at 176 - 2 - 30 = 144.
            Game.label.drawString(graphics, this.rightCommand.label, GameCanvas.width - 2 - Game.label.measureText(this.rightCommand.label), y, 0);
        }
    }
    
    public void paintBackground(Graphics graphics) {
        Game.frame.drawBackground(graphics);
    }
    
    public void scrollText() {
    }
    
    /**
     * Called when the screen stops being the top one.
     */
    protected void onLeave() {
    }
}
