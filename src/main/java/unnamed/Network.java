/*
 * Returns the shared Session from Session.get(), like NetClient.
 */
package unnamed;

public final class Network {
    public static Session get() {
        return Session.get();
    }
}
