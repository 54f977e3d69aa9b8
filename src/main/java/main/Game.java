/*
 * Static state that every screen shares. It holds the canvas sizes that GameCanvas sets, a key
 * array and tap flag that GameCanvas fills and clears on each tick, the fonts, a screen stack
 * whose last element is the top, and a single dialog. popScreen shows the screen below the top
 * one, and open replaces any earlier dialog.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;
import unnamed.CardForm;
import unnamed.Dialog;
import unnamed.Layout;
import unnamed.Scroll;
import unnamed.Screen;
import unnamed.Task;

/**
 * What every screen shares: sizes, input state, fonts, the screen stack and the dialog.
 */
public final class Game {
    public static int width;
    
    public static int height;
    
    public static int centerX;
    
    // indexed like the keypad: 2 up, 4 left, 5 fire, 6 right, 8 down, then the two soft keys
    public static boolean[] keys = new boolean[12];
    
    public static boolean pointerPressed;
    
    public static BitmapFont text;
    
    public static BitmapFont label;
    
    public static Layout frame = new Layout();
    
    public static Scroll optionList = new Scroll();
    
    public static CardForm inputBox = new CardForm();
    
    public static CardForm currentForm;
    
    public static Dialog overlay;
    
    // the first screen shown is the root
    public static Vector screens = new Vector();
    
    public static Screen top() {
        // Vector.lastElement throws NoSuchElementException on an empty stack, so a screen must
        // have been shown before the first tick or paint.
        return (Screen)screens.lastElement();
    }
    
    public static boolean hitTest(int x, int y, int w, int h) {
        // The box is half-open. With x 10 and w 20 it takes pointer x 10..29, so two boxes that
        // touch never both hit.
        return GameCanvas.pointerX >= x && GameCanvas.pointerX < x + w && GameCanvas.pointerY >= y && GameCanvas.pointerY < y + h;
    }
    
    /**
     * Closes the top screen by showing the one below it, so the root is never closed.
     */
    public static void popScreen() {
        // Nothing is removed from the vector here; only show() on the second-to-last element runs,
        // and with one screen or none the call does nothing.
        if (screens.size() > 1) {
            ((Screen)screens.elementAt(screens.size() - 2)).show();
        }
    }
    
    public static void paint(Graphics graphics) {
        GameCanvas.resetClip(graphics);
        graphics.setColor(0x10203a);
        graphics.fillRect(0, 0, width, height);
    }
    
    public static void showMessage(String message) {
        open(message, null);
    }
    
    /**
     * A dialog over the top screen until it is dismissed; only its OK runs the task.
     */
    public static void open(String message, Task task) {
        // Each call replaces the previous dialog, so only one message waits at a time.
        overlay = new Dialog(message, task);
        Dialog.visible = true;
    }
}
