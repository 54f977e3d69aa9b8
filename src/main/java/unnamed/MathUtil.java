/*
 * Integer trigonometry from a table of 360 sines scaled by 1024, filled once at class load. cos
 * reads the table 90 degrees ahead, and normalizeAngle first folds any int into 0..359.
 */
package unnamed;

import java.util.Random;

/**
 * Angles are whole degrees, 0..359, with y pointing up; sin and cos are scaled by 1024.
 */
public final class MathUtil {
	private static final int[] SINES = new int[360];
	private static final Random RANDOM = new Random();
	
	static {
		for (int i = 0; i < 360; ++i) {
			// floor(v + 0.5) rounds to the nearest integer, so sin 30 gives 512.
			SINES[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1024 + 0.5);
		}
	}
	
	public static int sin(int angle) {
		return SINES[normalizeAngle(angle)];
	}
	
	public static int cos(int angle) {
		return SINES[normalizeAngle(angle + 90)];
	}
	
	/**
	 * The angle that points closest to (dx, dy): CLDC has no atan2.
	 */
	public static int angleOf(int dx, int dy) {
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		for (int angle = 0; angle < 360; ++angle) {
			// The dot product of (dx, dy) with each unit direction (cos, sin) is largest at the
			// closest angle, so (0, 5) gives 90. With (0, 0) every dot is 0, and the answer is 0.
			long dot = (long) dx * SINES[(angle + 90) % 360] + (long) dy * SINES[angle];
			if (dot > bestDot) {
				bestDot = dot;
				best = angle;
			}
		}
		return best;
	}
	
	public static int normalizeAngle(int angle) {
		angle %= 360;
		// Java's % keeps the sign, so -30 stays -30 and is then moved up to 330.
		return angle < 0 ? angle + 360 : angle;
	}
	
	public static int distance(int x1, int y1, int x2, int y2) {
		long dx = x2 - x1;
		long dy = y2 - y1;
		// The long squares keep the sum from overflowing int. The root is truncated, so (0, 0) to
		// (1, 1) gives 1.
		return (int) Math.sqrt(dx * dx + dy * dy);
	}
	
	public static int abs(int n) {
		return n < 0 ? -n : n;
	}
	
	public static int random(int n) {
		return RANDOM.nextInt(n);
	}
	
	public static int randomBetween(int a, int b) {
		// Both ends are included: (3, 5) gives 3, 4 or 5.
		return a + random(b - a + 1);
	}
}
