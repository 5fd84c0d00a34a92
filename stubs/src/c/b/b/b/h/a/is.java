// Stand-in for the ad SDK's client API handle (not served by any registry).
package c.b.b.b.h.a;

public class is {
}
