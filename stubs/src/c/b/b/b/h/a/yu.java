// Stand-in for the ad SDK's ad request builder (not served by any registry).
package c.b.b.b.h.a;

import java.util.ArrayList;
import java.util.List;

public class yu {
    public final List<String> d = new ArrayList<>();
}
