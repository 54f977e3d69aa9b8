package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Images of a group, loaded from GROUP/NAME.png under TextRes.basePath().
 */
public final class Resources {
    private static String group;
    
    public static void setGroup(String name) {
        group = name;
    }
    
    public static Image loadImage(String name) {
        try {
            // With group "topup" and name "coin", the path is /res/topup/coin.png. Before setGroup
            // or after release, the group is concatenated as "null".
            return Image.createImage(TextRes.basePath() + "/" + group + "/" + name + ".png");
        }
        catch (IOException exception) {
            // A missing or unreadable image gives null, so every caller has to check the result.
            return null;
        }
    }
    
    public static void release() {
        group = null;
    }
}
