// Stand-in for the ad SDK's native ad options and their builder (not served by any registry).
package c.b.b.b.a;

public class s {
    public final boolean a;

    public s(a_2 builder) {
        a = builder.a;
    }

    public static class a_2 {
        public boolean a;
    }
}
