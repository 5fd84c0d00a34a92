// Stand-in for the ad SDK's native ad loader builder (not served by any registry).
package c.b.b.b.h.a;

public class bt extends mv {
    public bz c;

    public void H3(ra0 listener) {
        a = listener;
    }

    public void q3(bz options) {
        c = options;
    }

    public void g4(zq listener) {
        b = listener;
    }

    public lv b() {
        return new lv(this);
    }
}
