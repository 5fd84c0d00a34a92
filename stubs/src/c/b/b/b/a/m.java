// Stand-in for the ad SDK's load error (not served by any registry).
package c.b.b.b.a;

public class m extends a_2 {
}
