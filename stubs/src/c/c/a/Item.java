// Stand-in for the list library's row type (not served by any registry): each row makes and binds its own view.
package c.c.a;

import android.view.View;
import android.view.ViewGroup;

public abstract class Item {
    public abstract View createView(ViewGroup parent);
}
