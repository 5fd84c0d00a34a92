// Stand-in for the ad SDK's orientation parcel (not served by any registry).
package c.b.b.b.h.a;

public class pr {
    public final int a;

    public pr(int orientation) {
        a = orientation;
    }
}
