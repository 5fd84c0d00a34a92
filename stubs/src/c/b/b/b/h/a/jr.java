// Stand-in for the ad SDK's ad size parcel (not served by any registry).
package c.b.b.b.h.a;

import android.os.RemoteException;

public class jr {
    public static jr h() throws RemoteException {
        return new jr();
    }
}
