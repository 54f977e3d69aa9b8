/*
 * A stand-in for the game's server, not the server itself: it knows nothing of the game. It
 * accepts the client on loopback, prints every frame the client sends (command byte, then the
 * payload in hex and as text), and sends a frame for every line on its standard input, so
 * whoever runs it plays the server. A frame is its length (two bytes), then the command byte and
 * the fields. A line is a signed command byte, then fields: b:1 a byte, h:2 a short, i:3 an int,
 * s:text a UTF string (up to the next field). "wait N" pauses N seconds; # starts a comment.
 *
 *   java stubs/GameServer.java 5000
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GameServer {
    private static DataOutputStream client;

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalSocketAddress());
        Thread acceptor = new Thread(() -> accept(server));
        acceptor.start();
        BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("wait ")) {
                Thread.sleep((long) (Double.parseDouble(line.substring(5)) * 1000));
                continue;
            }
            try {
                send(frame(line));
            } catch (IOException | RuntimeException e) {
                System.out.println("?? " + line + ": " + e);
            }
        }
        acceptor.join();
    }

    /** Each new client replaces the last one; what it sends is printed as it comes. */
    private static void accept(ServerSocket server) {
        while (true) {
            try {
                Socket socket = server.accept();
                System.out.println("client connected from " + socket.getRemoteSocketAddress());
                synchronized (GameServer.class) {
                    client = new DataOutputStream(socket.getOutputStream());
                    GameServer.class.notifyAll();
                }
                new Thread(() -> read(socket)).start();
            } catch (IOException e) {
                System.out.println("accept failed: " + e);
                return;
            }
        }
    }

    private static void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] frame = new byte[in.readUnsignedShort()];
                in.readFully(frame);
                StringBuilder hex = new StringBuilder();
                StringBuilder text = new StringBuilder();
                for (int i = 1; i < frame.length; i++) {
                    hex.append(String.format("%02x ", frame[i]));
                }
                for (char c : new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8).toCharArray()) {
                    text.append(c < ' ' || c == '\ufffd' ? '.' : c);
                }
                System.out.println("<- " + frame[0] + " [" + hex.toString().trim() + "] \"" + text + "\"");
            }
        } catch (IOException e) {
            System.out.println("client gone: " + e);
        }
    }

    /** The line's frame: CMD, then b:, h:, i: and s: fields. */
    static byte[] frame(String line) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        String[] parts = line.split("\\s+(?=[bhis]:)");
        out.writeByte(Integer.parseInt(parts[0].trim()));
        for (int i = 1; i < parts.length; i++) {
            String value = parts[i].substring(2);
            switch (parts[i].charAt(0)) {
                case 'b': out.writeByte(Integer.parseInt(value.trim())); break;
                case 'h': out.writeShort(Integer.parseInt(value.trim())); break;
                case 'i': out.writeInt(Integer.parseInt(value.trim())); break;
                default: out.writeUTF(value); break;
            }
        }
        return bytes.toByteArray();
    }

    /** Waits for a client, then sends the frame to it. */
    private static synchronized void send(byte[] frame) throws Exception {
        while (client == null) {
            GameServer.class.wait();
        }
        client.writeShort(frame.length);
        client.write(frame);
        client.flush();
        System.out.println("-> " + frame[0] + " (" + (frame.length - 1) + " bytes)");
    }
}
