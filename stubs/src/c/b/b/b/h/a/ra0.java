// Stand-in for the ad SDK's native ad listener wrapper (not served by any registry).
package c.b.b.b.h.a;

import c.b.b.b.a.c0.b_2;

public class ra0 {
    public final b_2.c_2 a;

    public ra0(b_2.c_2 callback) {
        a = callback;
    }
}
