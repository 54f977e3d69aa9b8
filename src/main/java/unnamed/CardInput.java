/*
 * Holds the typed digits in a buffer. type appends the character of a digit key, or drops the last
 * character on the clear code, and setType picks the length cap.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A field typed on the keypad: digits, and the clear key (-8) deletes the last one.
 */
public final class CardInput {
    private final StringBuffer value = new StringBuffer();
    
    private int type;
    
    /**
     * 0 a card number, up to 20 digits; 1 a pin or an amount, up to 15.
     */
    public void setType(int type) {
        this.type = type;
    }
    
    public String getValue() {
        return this.value.toString();
    }
    
    void type(int keyCode) {
        if (keyCode == -8) {
            if (this.value.length() > 0) {
                this.value.setLength(this.value.length() - 1);
            }
        } else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 && this.value.length() < (this.type == 0 ? 20 : 15)) {
            // KEY_NUMn equals the code of its digit character, so the cast stores '0'..'9'.
            this.value.append((char)keyCode);
        }
    }
}
