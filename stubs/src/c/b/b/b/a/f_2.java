// Stand-in for the ad SDK's ad request and its builder (not served by any registry).
package c.b.b.b.a;

public class f_2 {
    public final a_2 a;

    public f_2(a_2 builder) {
        a = builder;
    }

    public static class a_2 {
    }
}
