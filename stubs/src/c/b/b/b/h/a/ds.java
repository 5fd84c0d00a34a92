// Stand-in for the ad SDK's native ad loader builder factory (not served by any registry).
package c.b.b.b.h.a;

import android.content.Context;

public class ds {
    public ds(is api, Context context, String unitId, n70 adapters) {
    }

    public bt d(Context context, boolean remote) {
        return new bt();
    }
}
