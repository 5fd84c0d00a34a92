// Stand-in for the ad SDK's internal logger (not served by any registry).
package c.b.b.b.a.z.b;

import android.util.Log;

public class h1 {
    public static void h(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }

    public static void k(String msg, Throwable t) {
        Log.w("Ads", msg, t);
    }

    public static void l(String msg, Throwable t) {
        Log.w("Ads", msg, t);
    }
}
