// Stand-in for the ad SDK's built ad request (not served by any registry).
package c.b.b.b.h.a;

public class zu {
    public final yu a;

    public zu(yu builder) {
        a = builder;
    }
}
