// Stand-in for the ad SDK's native ad options parcel (not served by any registry).
package c.b.b.b.h.a;

import c.b.b.b.a.s;

public class yv {
    public final s a;

    public yv(s options) {
        a = options;
    }
}
