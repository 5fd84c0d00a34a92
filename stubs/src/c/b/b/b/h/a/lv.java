// Stand-in for the ad SDK's native ad loader (not served by any registry): a blank ad when online, else a failure; always posted.
package c.b.b.b.h.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import c.b.b.b.a.c0.b_2;
import c.b.b.b.a.m;

public class lv {
    public final mv a;

    public lv(mv listeners) {
        a = listeners;
    }

    public void t1(ir.b_2 request) {
        NetworkInfo info = ((ConnectivityManager) request.a.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        ra0 adListener = a.a;
        zq failListener = a.b;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                if (adListener != null) adListener.a.a(new b_2());
            } else if (failListener != null) {
                m error = new m();
                error.b = "No network connection";
                failListener.a.c(error);
            }
        });
    }
}
