// Stand-in for the ad SDK's argument checks (not served by any registry).
package c.b.b.b.e.n;

public class m {
    public static void i(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
