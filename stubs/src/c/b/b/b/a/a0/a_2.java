// Stand-in for the ad SDK's interstitial ad (not served by any registry): a(...) loads one and posts it to the callback.
package c.b.b.b.a.a0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import c.b.b.b.a.f_2;
import c.b.b.b.h.a.ft;
import c.b.b.b.h.a.v40;

public abstract class a_2 {
    public static void a(Context context, String unitId, f_2 request, b_2 callback) {
        a_2 ad = new v40(new ft());
        new Handler(Looper.getMainLooper()).post(() -> callback.b(ad));
    }

    /** Shows the ad. */
    public abstract void b(Activity activity);
}
