// Stand-in for the ad SDK's loaded interstitial ad (not served by any registry): showing it reports "dismissed".
package c.b.b.b.h.a;

import android.app.Activity;
import c.b.b.b.a.a0.a_2;

public class v40 extends a_2 {
    public final ft c_4;

    public v40(ft delegate) {
        c_4 = delegate;
    }

    @Override
    public void b(Activity activity) {
        c_4.d(c_4.a);
    }
}
