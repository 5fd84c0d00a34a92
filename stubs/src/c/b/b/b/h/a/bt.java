// Stand-in for the ad SDK's native ad loader builder (not served by any registry).
package c.b.b.b.h.a;

import android.os.RemoteException;

public class bt extends mv {
    public bz c;

    public void H3(ra0 listener) throws RemoteException {
        a = listener;
    }

    public void q3(bz options) throws RemoteException {
        c = options;
    }

    public void g4(zq listener) throws RemoteException {
        b = listener;
    }

    public lv b() throws RemoteException {
        return new lv(this);
    }
}
