/*
 * Caches one entry per id, keyed by the id's decimal string. The first get tries to load the image
 * and stores the entry even when loading fails, so a missing image is tried only once; its entry
 * keeps status -1 and a null image.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The game's images by id, each loaded once from img/ID.png under TextRes.basePath().
 */
public final class ImageCache {
	private static Hashtable cache = new Hashtable();
	
	// -1 when the image could not be loaded
	public int status;
	public Image image;
	
	public static ImageCache get(short id) {
		String key = String.valueOf(id);
		ImageCache entry = (ImageCache) cache.get(key);
		if (entry == null) {
			entry = new ImageCache();
			try {
				entry.image = Image.createImage(TextRes.basePath() + "/img/" + key + ".png");
			} catch (IOException e) {
				entry.status = -1;
			}
			cache.put(key, entry);
		}
		return entry;
	}
}
