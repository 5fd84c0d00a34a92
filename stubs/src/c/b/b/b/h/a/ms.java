// Stand-in for the ad SDK's full-screen content callback wrapper (not served by any registry).
package c.b.b.b.h.a;

import c.b.b.b.a.l;

public class ms {
    public l k;

    public ms(l callback) {
        k = callback;
    }
}
