/*
 * The MIDlet keeps itself in a static field so other classes can reach it and lock on it, and it
 * holds the one shared Account. On its first start it builds the canvas, shows the menu, starts
 * the loop thread and connects the session.
 */
package main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Session;
import unnamed.ShowMenuTask;

public final class GameMidlet
extends MIDlet {
    public static GameMidlet instance;
    
    public static Account account = new Account();
    
    public int userId;
    
    GameCanvas canvas;
    
    public GameMidlet() {
        instance = this;
    }
    
    /**
     * The menu is the root screen. The server's address is the setting game.server, by default
     * this machine.
     */
    protected void startApp() {
        // startApp can run again after a pause; this check makes the setup happen only once.
        if (this.canvas != null) {
            return;
        }
        this.canvas = new GameCanvas();
        // The menu is shown before the loop starts, because every tick calls Game.top().
        new ShowMenuTask().execute();
        Display.getDisplay(this).setCurrent(this.canvas);
        new Thread(this.canvas).start();
        String address = System.getProperty("game.server");
        Session.get().connect(address != null ? address : "socket://localhost:5000");
    }
    
    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) {
    }
    
    public static void openUrl(String url) {
        try {
            instance.platformRequest(url);
        }
        catch (ConnectionNotFoundException exception) {
            // When the platform cannot open the URL, the URL is shown as a message instead.
            Game.showMessage(url);
        }
    }
}
