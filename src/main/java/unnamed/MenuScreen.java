/*
 * A stacked screen that lists commands. Each tick it sizes the shared option list to one row per
 * command, centred vertically, and paint draws the rows with the selected one highlighted.
 * Choosing, by the left command or a tap, runs the selected command; every other code pops the
 * menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * A list of commands: choosing one runs it, and its back closes the menu.
 */
public final class MenuScreen
extends Screen {
    private final Vector commands;
    
    private final int listY;
    
    private MenuScreen(Vector commands) {
        this.commands = commands;
        this.leftCommand = new Command("Chọn", 1);
        this.defaultCommand = this.leftCommand;
        this.rightCommand = new Command(TextRes.labelBack, 0);
        // Centres the list vertically: 3 items of 20 pixels on a 320-pixel screen start at (320 -
        // 60) / 2 = 130.
        this.listY = (Game.height - commands.size() * Screen.itemHeight) / 2;
    }
    
    public static void show(Vector commands) {
        new MenuScreen(commands).show();
    }
    
    public void handleKey(int key, int type) {
        if (key == 1) {
            ((Command)this.commands.elementAt(this.selectedIndex)).run();
        } else {
            Game.popScreen();
        }
    }
    
    /**
     * A tap chooses the entry at once.
     */
    public void onItemChanged(int index, boolean tapped) {
        super.onItemChanged(index, tapped);
        if (tapped) {
            this.handleKey(1, 0);
        }
    }
    
    public void updateScreen() {
        int height = this.commands.size() * Screen.itemHeight;
        // The option list is shared by every screen, so it is configured again on each tick.
        Game.optionList.configure(0, this.listY, Game.width, Screen.itemHeight, Game.width, height, Game.width, height, this.commands.size());
        super.updateScreen();
    }
    
    public void paintScreen(Graphics graphics) {
        Game.paint(graphics);
        for (int i = 0; i < this.commands.size(); ++i) {
            int y = this.listY + i * Screen.itemHeight;
            if (i == this.selectedIndex) {
                Game.frame.drawSelection(graphics, 10, y, Game.width - 20, Screen.itemHeight);
            }
            // Each label is centred horizontally and placed in the middle of its row.
            Game.label.drawString(graphics, ((Command)this.commands.elementAt(i)).label, Game.centerX, y + (Screen.itemHeight - Metrics.fontHeight) / 2, 2);
        }
        super.paintScreen(graphics);
    }
}
