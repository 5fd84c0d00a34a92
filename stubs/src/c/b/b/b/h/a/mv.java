// Stand-in for the ad SDK's native ad loader's listener set (not served by any registry): empty by default.
package c.b.b.b.h.a;

public class mv {
    public ra0 a;
    public zq b;
}
