/*
 * Shared layout numbers: padding 5, margin 2, and fontHeight, which stays zero until assigned.
 */
package unnamed;

public final class Metrics {
    public static int padding = 5;
    
    public static int margin = 2;
    
    public static int fontHeight;
}
