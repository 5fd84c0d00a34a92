// Stand-in for the ad SDK's mediation adapter creator (not served by any registry).
package c.b.b.b.h.a;

public class n70 {
}
