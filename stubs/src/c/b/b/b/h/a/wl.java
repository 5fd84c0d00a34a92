// Stand-in for the ad SDK's app-open load callback wrapper (not served by any registry).
package c.b.b.b.h.a;

import c.b.b.b.a.u.a_2;

public class wl {
    public final a_2.a_3 a;
    public final String b;

    public wl(a_2.a_3 callback, String unitId) {
        a = callback;
        b = unitId;
    }
}
