/*
 * A single static mode value shared across screens.
 */
package unnamed;

public final class Flags {
    // from the server's account frame: 25 switches the top-up screen to its two options
    public static int mode;
}
