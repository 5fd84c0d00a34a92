// Stand-in for the ad SDK's full-screen ad manager (not served by any registry): every answer is posted.
package c.b.b.b.h.a;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import c.b.b.b.f.b_2;

public class ft {
    public ms a;
    public pr b;
    public wl c;

    public void A3(pr orientation) throws RemoteException {
        b = orientation;
    }

    public void W3(wl callback) throws RemoteException {
        c = callback;
    }

    /** Loads an app-open ad and posts it to the W3 callback. */
    public void w3(ir.b_2 request) throws RemoteException {
        wl callback = c;
        xl ad = new xl(this, new ms(null));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.a.b(ad);
        });
    }

    public void L1(ms callback) throws RemoteException {
        a = callback;
    }

    /** Shows the ad; it is dismissed at once. */
    public void a1(b_2<?> activity, ms callback) throws RemoteException {
        d(callback);
    }

    void d(ms callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null && callback.k != null) callback.k.a();
        });
    }
}
