/*
 * Hands out the shared Session that Session.get() creates on first use.
 */
package unnamed;

public final class NetClient {
	public static Session getInstance() {
		return Session.get();
	}
}
