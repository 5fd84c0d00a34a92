// Stand-in for the ad SDK's request parcel factory (not served by any registry).
package c.b.b.b.h.a;

import android.content.Context;
import android.os.RemoteException;

public class ir {
    public static final ir a = new ir();

    public b_2 a(Context context, zu request) throws RemoteException {
        return new b_2(context, request);
    }

    /** A request bound to its context. */
    public static class b_2 {
        public final Context a;
        public final zu b;

        b_2(Context context, zu request) {
            a = context;
            b = request;
        }
    }
}
