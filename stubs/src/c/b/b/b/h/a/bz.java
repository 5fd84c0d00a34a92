// Stand-in for the ad SDK's native ad options settings (not served by any registry).
package c.b.b.b.h.a;

public class bz {
    public final Object[] a;

    public bz(int a1, boolean a2, int a3, boolean a4, int a5, yv a6, boolean a7, int a8) {
        a = new Object[] {a1, a2, a3, a4, a5, a6, a7, a8};
    }
}
