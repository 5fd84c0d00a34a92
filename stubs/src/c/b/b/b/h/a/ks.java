// Stand-in for the ad SDK's client API registry (not served by any registry): ks.f.b is never null.
package c.b.b.b.h.a;

public class ks {
    public static final ks f = new ks();
    public final is b = new is();
}
