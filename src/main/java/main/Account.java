/*
 * Plain holder with defaults: an empty phone and code, and the card status at -1.
 */
package main;

/**
 * The player's account, as the server's account frame gives it.
 */
public final class Account {
    public String phone = "";
    
    public String code = "";
    
    // values[1] is the card status, -1 when there is none
    public int[] values = {0, -1, 0};
}
