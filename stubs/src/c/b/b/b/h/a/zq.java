// Stand-in for the ad SDK's ad listener wrapper (not served by any registry).
package c.b.b.b.h.a;

import c.b.b.b.a.c_2;

public class zq {
    public final c_2 a;

    public zq(c_2 listener) {
        a = listener;
    }
}
