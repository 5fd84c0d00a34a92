// Stand-in for the ad SDK's app-open ad manager factory (not served by any registry).
package c.b.b.b.h.a;

import android.content.Context;
import android.os.RemoteException;

public class zr {
    public zr(is api, Context context, jr size, String unitId, n70 adapters) {
    }

    public ft d(Context context, boolean remote) throws RemoteException {
        return new ft();
    }
}
