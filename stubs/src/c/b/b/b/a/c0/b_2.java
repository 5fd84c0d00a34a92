// Stand-in for the ad SDK's native ad (not served by any registry): a blank ad.
package c.b.b.b.a.c0;

public class b_2 {
    /** Destroy: nothing to free. */
    public void a() {
    }

    /** Receives a loaded native ad. */
    public interface c_2 {
        void a(b_2 ad);
    }
}
