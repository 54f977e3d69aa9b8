/*
 * The canvas sizes the screen and sets the shared fonts and metrics once, then runs a loop that
 * ticks every 50 ms. Each tick updates either the dialog or the top screen, clears the input,
 * counts the frame and repaints. The key and pointer callbacks write Game.keys, lastKey and the
 * pointer fields. Both the callbacks and the tick hold the GameMidlet instance's monitor, so input
 * never lands halfway through a tick. Input that arrives between ticks lives for exactly one tick,
 * because clearKeys runs after every update.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Bar;
import unnamed.BaseScreen;
import unnamed.BitmapFont;
import unnamed.Dialog;
import unnamed.Layout;
import unnamed.Metrics;
import unnamed.Screen;

/**
 * The one canvas: it runs the game loop and turns key and pointer events into Game's input state.
 */
public final class GameCanvas
extends Canvas
implements Runnable {
    /**
     * These two slots sit just past the keypad digits 0..9 in Game.keys, which is why that array
     * has 12 entries.
     */
    public static final int LEFT_SOFT = 10;
    
    public static final int RIGHT_SOFT = 11;
    
    public static int width, height, centerX, centerY, canvasHeight, softKeyHeight;
    
    public static int pointerX, pointerY, frame, fontMode;
    
    public static boolean pointerReleased;
    
    // the code of the key pressed in this tick, 0 when none: CardInput types the digits
    public static int lastKey;
    
    public static BitmapFont largeFont, smallFont, titleFont, altFont;
    
    GameCanvas() {
        this.setFullScreenMode(true);
        width = Game.width = this.getWidth();
        height = canvasHeight = Game.height = this.getHeight();
        centerX = Game.centerX = width / 2;
        centerY = height / 2;
        smallFont = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xffffff);
        largeFont = new BitmapFont(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xffe040);
        titleFont = new BitmapFont(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0xffffff);
        altFont = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xffe040);
        Game.text = smallFont;
        Game.label = new BitmapFont(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xffffff);
        // The soft-key strip is one line of small text plus 4 pixels; Bar and Dialog place
        // themselves against it.
        softKeyHeight = smallFont.getHeight() + 4;
        // Screens 480 or more pixels wide draw at scale 2; for example, 240 wide gives 1.
        BaseScreen.scale = width >= 480 ? 2 : 1;
        Layout.compact = width <= 200;
        // Row and bar heights follow the small font. With a 12-pixel font, an item row is 20 and a
        // bar is 18.
        Metrics.fontHeight = Game.text.getHeight();
        Screen.itemHeight = Metrics.fontHeight + 8;
        Bar.barHeight = Metrics.fontHeight + 6;
    }
    
    /**
     * Each tick updates the top screen, or the dialog over it, under the lock the session's
     * frames take, then paints.
     */
    public void run() {
        while (true) {
            synchronized (GameMidlet.instance) {
                try {
                    // While a dialog shows, the top screen and the option list get no update, so
                    // the keys reach only the dialog; scrollText runs either way.
                    if (Game.overlay != null && Dialog.visible) {
                        Game.overlay.update();
                    } else {
                        Game.top().updateScreen();
                        Game.optionList.update(Game.top());
                    }
                    Game.top().scrollText();
                }
                catch (RuntimeException exception) {
                    exception.printStackTrace();
                }
                clearKeys();
                ++frame;
            }
            // Repainting happens outside the lock because paint takes the same lock.
            // serviceRepaints waits for that paint before the loop sleeps.
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException exception) {
                // An interrupt ends the loop and, with it, the thread.
                return;
            }
        }
    }
    
    protected void paint(Graphics graphics) {
        synchronized (GameMidlet.instance) {
            Game.top().paintScreen(graphics);
            if (Game.overlay != null && Dialog.visible) {
                // The dialog is painted after the screen so it lies on top.
                Game.overlay.paint(graphics);
            }
        }
    }
    
    protected void keyPressed(int keyCode) {
        synchronized (GameMidlet.instance) {
            // lastKey keeps the raw code of every key, even one that maps to no slot below.
            lastKey = keyCode;
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                // KEY_NUM0..KEY_NUM9 are the character codes '0'..'9', so KEY_NUM5 sets keys[5],
                // the same slot that fire sets.
                Game.keys[keyCode - KEY_NUM0] = true;
            } else if (keyCode == -6) {
                Game.keys[LEFT_SOFT] = true;
            } else if (keyCode == -7) {
                Game.keys[RIGHT_SOFT] = true;
            } else {
                // Other keys go through their game action; a key with none of these five sets
                // nothing.
                switch (this.getGameAction(keyCode)) {
                    case UP: Game.keys[2] = true; break;
                    case LEFT: Game.keys[4] = true; break;
                    case FIRE: Game.keys[5] = true; break;
                    case RIGHT: Game.keys[6] = true; break;
                    case DOWN: Game.keys[8] = true; break;
                }
            }
        }
    }
    
    protected void pointerPressed(int x, int y) {
        synchronized (GameMidlet.instance) {
            pointerX = x;
            pointerY = y;
            // A press only raises the flag; the release is kept in a separate flag.
            Game.pointerPressed = true;
        }
    }
    
    protected void pointerReleased(int x, int y) {
        synchronized (GameMidlet.instance) {
            pointerX = x;
            pointerY = y;
            pointerReleased = true;
        }
    }
    
    /**
     * Forgets every key and tap: the loop calls it after each tick.
     */
    public static void clearKeys() {
        for (int i = 0; i < Game.keys.length; ++i) {
            Game.keys[i] = false;
        }
        lastKey = 0;
        Game.pointerPressed = false;
        pointerReleased = false;
    }
    
    public static boolean isKeyPressed(int key) {
        return Game.keys[key];
    }
    
    public static long currentSeconds() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000L;
    }
    
    public static void resetClip(Graphics graphics) {
        // Undoes any translation left by earlier drawing and opens the clip to the whole canvas,
        // so each painter starts from the origin.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, width, height);
    }
}
