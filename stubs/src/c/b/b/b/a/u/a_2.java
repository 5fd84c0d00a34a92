// Stand-in for the ad SDK's app-open ad and its load callback (not served by any registry).
package c.b.b.b.a.u;

import c.b.b.b.a.m;

public abstract class a_2 {
    public abstract static class a_3 {
        public void a(m error) {
        }

        public void b(Object ad) {
        }
    }
}
