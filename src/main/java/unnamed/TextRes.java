/*
 * Default currency suffix, the back and done labels, and the image root.
 */
package unnamed;

public final class TextRes {
	public static String currency = " xu";
	public static String labelBack = "Trở về";
	public static String labelSelect = "Xong";
	
	/**
	 * The folder the game's images are packed in.
	 */
	public static String basePath() {
		// No trailing slash, so callers add the separator themselves.
		return "/res";
	}
}
