/*
 * Starts the emulator once per JVM and publishes a loopback server socket's port in the
 * game.server property. All tests then share the single connection accepted on it. Keys and taps
 * call the canvas directly and then wait on ticks, which watches the game loop's frame counter, so
 * a step's effects are applied before anything is asserted. read, run, set and ticks take the
 * GameMidlet.instance lock that the loop and the session also hold.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in a headless emulator against a server socket of the test's own, and drives
 * it as a user would: keys and taps through the canvas, frames through the socket. The system
 * property test.screen (WxH) picks a resizable device; without it the default one, 176x220.
 */
public final class Harness {
    /**
     * Key codes passed straight to the canvas's keyPressed.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private static Socket socket;

    private static DataInputStream in;

    private static DataOutputStream out;

    public static synchronized void start() throws Exception {
        // Later calls return at once, so every test class can call start and share one emulator
        // and one socket.
        if (in != null) {
            return;
        }
        // Port 0 lets the system choose a free port, and a backlog of one suffices for the single
        // client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("game.server", "socket://localhost:" + server.getLocalPort());
        String screen = System.getProperty("test.screen");
        if (screen == null) {
            // Starts the MIDlet; accept below blocks until the game connects.
            Headless.main(new String[] {"--appclassloader", "system", "main.GameMidlet"});
        } else {
            // A value such as 240x320 is split into the width and height arguments.
            String[] size = screen.split("x");
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", size[0], size[1], "main.GameMidlet"});
        }
        socket = server.accept();
        // Reads time out after 3 seconds, so a frame that never comes fails the test instead of
        // hanging it.
        socket.setSoTimeout(3000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    /** Sends a server frame: Byte, Short, Integer and String fields, and waits for it to apply. */
    public static void send(int command, Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream frame = new DataOutputStream(bytes);
        // The frame is built in memory first so that its length can go in front, the way
        // Session.run reads it.
        frame.writeByte(command);
        for (Object field : fields) {
            if (field instanceof Byte) {
                frame.writeByte((Byte) field);
            } else if (field instanceof Short) {
                frame.writeShort((Short) field);
            } else if (field instanceof Integer) {
                frame.writeInt((Integer) field);
            } else {
                // Any other type is cast to String, so an unsupported type throws
                // ClassCastException.
                frame.writeUTF((String) field);
            }
        }
        out.writeShort(bytes.size());
        out.write(bytes.toByteArray());
        out.flush();
        // the frame is applied before the ticks after the next one
        Thread.sleep(100);
        ticks(2);
    }

    /** The next frame the client sent: its command byte, then the fields. */
    public static DataInputStream receive() throws Exception {
        // Blocks until a whole frame arrives, or throws SocketTimeoutException after 3 seconds.
        byte[] frame = new byte[in.readUnsignedShort()];
        in.readFully(frame);
        return new DataInputStream(new ByteArrayInputStream(frame));
    }

    /** The next frame, which must have that command byte; the fields follow. */
    public static DataInputStream expect(int command) throws Exception {
        DataInputStream frame = receive();
        // readByte is signed, so a command such as -90 is expected as a negative int.
        assertEquals(command, frame.readByte());
        return frame;
    }

    public static void expectNothing() throws Exception {
        // The wait is bounded at 300 ms, and finally restores 3 seconds even when the assertion
        // error is thrown.
        socket.setSoTimeout(300);
        try {
            // Reading just the length is enough to show that a frame came.
            in.readUnsignedShort();
            throw new AssertionError("the client sent a frame");
        } catch (SocketTimeoutException expected) {
            // nothing was sent
        } finally {
            socket.setSoTimeout(3000);
        }
    }

    public static void key(int keyCode) throws Exception {
        GameMidlet.instance.canvas.keyPressed(keyCode);
        // Two ticks guarantee at least one whole frame runs after the press, even if a frame was
        // already in progress.
        ticks(2);
    }

    public static void tap(int x, int y) throws Exception {
        // A press and release at the same point make a tap.
        GameMidlet.instance.canvas.pointerPressed(x, y);
        GameMidlet.instance.canvas.pointerReleased(x, y);
        ticks(2);
    }

    public static void ticks(int n) throws InterruptedException {
        int end;
        synchronized (GameMidlet.instance) {
            // The target is read under the lock, so the count is not taken in the middle of a
            // frame.
            end = GameCanvas.frame + n;
        }
        while (true) {
            // The lock is released between checks so the loop can take it and advance; holding it
            // while sleeping would stall the game.
            synchronized (GameMidlet.instance) {
                if (GameCanvas.frame >= end) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    /** Runs on the game loop's lock, so the state read is whole. */
    public static <T> T read(Callable<T> reader) throws Exception {
        synchronized (GameMidlet.instance) {
            return reader.call();
        }
    }

    public static void run(Runnable action) {
        // The action runs while holding the lock, so game state changes between frames and never
        // during one.
        synchronized (GameMidlet.instance) {
            action.run();
        }
    }

    /** Paints the screen and any dialog into an image, as the display would. */
    public static void paint() {
        // Painting into an off-screen image of the canvas's size runs every paint path, and any
        // exception it throws fails the test.
        Image image = Image.createImage(GameCanvas.width, GameCanvas.height);
        GameMidlet.instance.canvas.paint(image.getGraphics());
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Checks every 20 ms, each time under the lock, and fails with "timed out" once millis
        // have passed.
        while (!read(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static Object field(Object owner, String name) throws Exception {
        // Finds only fields declared on the owner's own class, private or not; an inherited field
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // Only the write takes the lock, so the game sees the change between frames.
        synchronized (GameMidlet.instance) {
            field.set(owner, value);
        }
    }
}
