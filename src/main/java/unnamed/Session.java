/*
 * Owns the game's socket. connect starts a thread that opens the socket, publishes the output
 * stream under the session's lock, then reads frames forever. It decodes each frame by its command
 * byte into account fields, seat widgets, the table screen or the top-up screen. The send methods
 * build an outgoing frame with the inherited writeByte, writeInt and writeString helpers and pass
 * it on with send. write puts a frame on the wire behind its length, and drops it when no output
 * is open yet.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import main.Game;
import main.GameMidlet;

/**
 * The one connection to the game server. A frame is its length (two bytes), then its bytes: a
 * command byte and the fields. Each frame the server sends is applied under the game loop's lock.
 */
public final class Session
extends Connection
implements Runnable {
    private static Session instance;
    
    private String address;
    
    private DataOutputStream output;
    
    /**
     * Created on the first call without any lock, then reused.
     */
    public static Session get() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }
    
    /**
     * Connects on a thread of its own, which then reads the server's frames.
     */
    public void connect(String address) {
        // Returns at once. The new thread reads address and opens the socket later.
        this.address = address;
        new Thread(this).start();
    }
    
    /**
     * Synchronized on the session, as is the output's publication in run. A writer therefore sees
     * the stream once it is set, and two frames never interleave.
     */
    synchronized void write(byte[] frame) {
        // A frame written before the output exists is printed and discarded, never kept for later.
        if (this.output == null) {
            System.out.println("not connected: frame " + frame[0] + " dropped");
            return;
        }
        try {
            // The two-byte big-endian length counts the command byte and the fields, which is the
            // same prefix run reads.
            this.output.writeShort(frame.length);
            this.output.write(frame);
            this.output.flush();
        }
        catch (IOException exception) {
            // A failed write is only printed, and the caller is not told.
            exception.printStackTrace();
        }
    }
    
    public void run() {
        try {
            // Any IOException, including the server closing the stream, leaves the loop and ends
            // this thread.
            StreamConnection socket = (StreamConnection)Connector.open(this.address);
            DataInputStream input = socket.openDataInputStream();
            synchronized (this) {
                this.output = socket.openDataOutputStream();
            }
            while (true) {
                // readUnsignedShort allows lengths up to 65535, and readFully blocks until the
                // whole frame has arrived.
                byte[] frame = new byte[input.readUnsignedShort()];
                input.readFully(frame);
                // The frame is applied while holding GameMidlet.instance, the lock the game loop
                // and the test harness also take, so no one sees state halfway through a frame.
                synchronized (GameMidlet.instance) {
                    this.apply(new DataInputStream(new ByteArrayInputStream(frame)));
                }
            }
        }
        catch (IOException exception) {
            System.out.println("session closed: " + exception);
        }
    }
    
    /**
     * For commands with no fields, the frame is the code alone.
     */
    public void sendAction(int code) {
        this.writeByte((byte)code);
        this.send();
    }
    
    public void sendCard(String serial, String number, String pin) {
        // Card frame: command -90, then serial, number and pin, in that order.
        this.writeByte((byte)-90);
        this.writeString(serial);
        this.writeString(number);
        this.writeString(pin);
        this.send();
    }
    
    public void sendTopUp(int amount, int flag) {
        // Top-up frame: command -92, the amount as four bytes, then the flag as one byte.
        this.writeByte((byte)-92);
        this.writeInt(amount);
        this.writeByte((byte)flag);
        this.send();
    }
    
    public void sendCells(Vector cells) {
        // Frame 40 carries one count byte per cell, in the vector's order, with no length field.
        // Cells holding 3, 2, 0, 0, 1, 0 produce the bytes 40, 3, 2, 0, 0, 1, 0.
        this.writeByte((byte)40);
        for (int i = 0; i < cells.size(); ++i) {
            this.writeByte((byte)((Cell)cells.elementAt(i)).count);
        }
        this.send();
    }
    
    public void sendMove(int from, int to) {
        // Frame 41: from and to, one byte each.
        this.writeByte((byte)41);
        this.writeByte((byte)from);
        this.writeByte((byte)to);
        this.send();
    }
    
    public void sendFinish() {
        this.writeByte((byte)42);
        this.send();
    }
    
    private void apply(DataInputStream in) throws IOException {
        // Cleared by every frame, including one with an unknown command, so input held while
        // waiting for the server is released.
        GameScreen.loading = false;
        // Fetched once before the switch, because most commands below act on this screen.
        BetScreen table = (BetScreen)BetScreen.getInstance();
        switch (in.readByte()) {
            // Account frame: user id, phone, code, three ints, then the mode byte.
            case 1: {
                GameMidlet.instance.userId = in.readInt();
                GameMidlet.account.phone = in.readUTF();
                GameMidlet.account.code = in.readUTF();
                for (int i = 0; i < 3; ++i) {
                    GameMidlet.account.values[i] = in.readInt();
                }
                Flags.mode = in.readByte();
                break;
            }
            case 2: {
                // the dealer, then each of the five seats: its player (-1 for none) and money
                GameScreen.dealerId = in.readInt();
                GameScreen.playerCount = 5;
                for (int i = 0; i < 5; ++i) {
                    PlayerWidget player = (PlayerWidget)GameScreen.players.elementAt(i);
                    player.playerId = in.readInt();
                    player.setMoney(in.readInt());
                }
                // The first seat frame opens the table. Later ones only refresh its options, so
                // the table goes on the stack once.
                if (Game.screens.contains(table)) {
                    table.refreshOptions();
                } else {
                    table.enter();
                }
                // Runs after either path, so every seat frame places the players again.
                table.placePlayers();
                break;
            }
            case 3: {
                // One byte, which the tests use as the round's seconds; 0 ends betting.
                table.startGame(in.readByte());
                break;
            }
            case 4: {
                // Exactly three pick bytes follow.
                byte[] picks = new byte[3];
                in.readFully(picks);
                table.setPicks(picks);
                break;
            }
            case 5: {
                byte slot = in.readByte();
                // Set before selectSlot is called, and read after the slot byte, following the
                // frame's field order.
                table.placementSeconds = in.readByte();
                table.selectSlot(slot);
                break;
            }
            case 6: {
                // Java evaluates arguments left to right, so the three bytes reach queueMove in
                // frame order.
                table.queueMove(in.readByte(), in.readByte(), in.readByte());
                break;
            }
            case 7: {
                byte seat = in.readByte();
                // The seat byte indexes outcomes, and readFully reads as many bytes as that seat's
                // array holds (six in the tests).
                in.readFully(table.outcomes[seat]);
                table.markSlot(seat);
                break;
            }
            case 8: {
                // Five int results, one per seat, in seat order.
                int[] results = new int[5];
                for (int i = 0; i < 5; ++i) {
                    results[i] = in.readInt();
                }
                table.applyResults(results);
                break;
            }
            case 9: {
                table.prepareRound();
                break;
            }
            case 10: {
                // Two bytes and then an int, read left to right. The tests send the paying player,
                // the receiving player and the amount.
                table.spawnSprite(in.readByte(), in.readByte(), in.readInt());
                break;
            }
            case 11: {
                Vector items = new Vector();
                // A count byte followed by that many items of three UTF strings each. A zero or
                // negative count gives an empty list.
                for (int n = in.readByte(); n > 0; --n) {
                    items.addElement(new Item(in.readUTF(), in.readUTF(), in.readUTF()));
                }
                CardTopUpScreen screen = CardTopUpScreen.getInstance();
                screen.setItems(items);
                // Opens over whichever screen is on top when the frame arrives.
                screen.open(Game.top());
                break;
            }
        }
    }
}
