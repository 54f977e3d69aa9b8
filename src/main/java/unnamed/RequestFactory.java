/*
 * Builds a new Connection on every call, unlike the shared Session.
 */
package unnamed;

public final class RequestFactory {
    public static Connection create() {
        return new Connection();
    }
}
