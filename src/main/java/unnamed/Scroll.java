/*
 * Runs the top screen's list once per frame. Key 2 moves selectedIndex up and key 8 moves it down,
 * within 0 to count-1. A tap inside the list area selects the row under it. offset is then moved
 * only as far as needed to show the selected row in full.
 */
package unnamed;

import main.Game;
import main.GameCanvas;

/**
 * The list of the top screen: up and down move its selection, a tap picks a row, and the
 * selected row is kept in view.
 */
public final class Scroll {
    // how far the list is scrolled, in pixels
    public static int offset;
    
    // the list is in use: configure sets it, and its screen clears it on leaving
    public boolean busy;
    
    private int x;
    
    private int y;
    
    private int rowHeight;
    
    private int hitWidth;
    
    private int viewHeight;
    
    private int count;
    
    /**
     * Resets the shared offset to zero, so every newly configured list starts at its top.
     */
    public void configure(int x, int y, int width, int rowHeight, int pageWidth, int contentHeight, int hitWidth, int viewHeight, int count) {
        this.x = x;
        this.y = y;
        this.rowHeight = rowHeight;
        this.hitWidth = hitWidth;
        this.viewHeight = viewHeight;
        this.count = count;
        this.busy = true;
        offset = 0;
    }
    
    public void update(Screen screen) {
        // A list that is not configured, or a screen that hides its selection, is left alone.
        if (!this.busy || screen.selectionHidden) {
            return;
        }
        int selected = screen.selectedIndex;
        if (GameCanvas.isKeyPressed(2) && selected > 0) {
            screen.onItemChanged(selected - 1, false);
        } else if (GameCanvas.isKeyPressed(8) && selected < this.count - 1) {
            screen.onItemChanged(selected + 1, false);
        }
        if (Game.pointerPressed && Game.hitTest(this.x, this.y, this.hitWidth, this.viewHeight)) {
            // The press is consumed so that no other handler acts on the same tap.
            Game.pointerPressed = false;
            // The tap's y is moved into content space by adding offset. With y 40, rowHeight 20
            // and offset 30, a tap at 75 gives row (75 - 40 + 30) / 20 = 3. Rows past count are
            // ignored.
            int row = (GameCanvas.pointerY - this.y + offset) / this.rowHeight;
            if (row < this.count) {
                screen.onItemChanged(row, true);
            }
        }
        int top = screen.selectedIndex * this.rowHeight;
        // Scrolls up to a row above the view, or down until the row's bottom meets the view's
        // bottom. Row 5 with rowHeight 20 and viewHeight 80 gives offset 100 + 20 - 80 = 40.
        if (top < offset) {
            offset = top;
        } else if (top + this.rowHeight > offset + this.viewHeight) {
            offset = top + this.rowHeight - this.viewHeight;
        }
    }
}
