// Stand-in for the native-ad template's style holder (not served by any registry): the background.
package c.b.b.a.a;

import android.graphics.drawable.ColorDrawable;

public class a_2 {
    public ColorDrawable a;
}
