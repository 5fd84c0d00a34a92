// Stand-in for the ad SDK's loaded app-open ad (not served by any registry).
package c.b.b.b.h.a;

import c.b.b.b.a.u.a_2;

public class xl extends a_2 {
    public final ft a;
    public final ms b;

    public xl(ft manager, ms callback) {
        a = manager;
        b = callback;
    }
}
