/*
 * Collects a request in memory through a DataOutputStream, so the writes never touch the network.
 * send passes the bytes to the session and empties the buffer, so the same object can build the
 * next frame.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request being written: send() hands it to the session as one frame.
 */
public class Connection {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    
    private final DataOutputStream out = new DataOutputStream(this.buffer);
    
    public void writeByte(byte b) {
        try {
            this.out.writeByte(b);
        }
        catch (IOException exception) {
            // The writes go to an in-memory buffer, so the checked IOException is rethrown
            // unchecked, carrying its text.
            throw new RuntimeException(exception.toString());
        }
    }
    
    public void writeString(String s) {
        try {
            // writeUTF puts a two-byte length before the modified UTF-8 bytes.
            this.out.writeUTF(s);
        }
        catch (IOException exception) {
            throw new RuntimeException(exception.toString());
        }
    }
    
    void writeInt(int n) {
        try {
            this.out.writeInt(n);
        }
        catch (IOException exception) {
            throw new RuntimeException(exception.toString());
        }
    }
    
    public void send() {
        Session.get().write(this.buffer.toByteArray());
        this.buffer.reset();
    }
}
