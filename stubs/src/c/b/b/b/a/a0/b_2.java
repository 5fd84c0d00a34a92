// Stand-in for the ad SDK's interstitial load callback (not served by any registry).
package c.b.b.b.a.a0;

import c.b.b.b.a.m;

public abstract class b_2 {
    public void b(a_2 ad) {
    }

    public void a(m error) {
    }
}
