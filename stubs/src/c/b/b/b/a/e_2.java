// Stand-in for the ad SDK's native ad loader (not served by any registry): context, request factory and loader.
package c.b.b.b.a;

import android.content.Context;
import c.b.b.b.h.a.ir;
import c.b.b.b.h.a.lv;

public class e_2 {
    public final ir a;
    public final Context b;
    public final lv c_4;

    public e_2(Context context, lv loader, ir factory) {
        b = context;
        c_4 = loader;
        a = factory;
    }
}
