// Stand-in for the ad SDK's object wrapper (not served by any registry).
package c.b.b.b.f;

public class b_2<T> {
    public final T a;

    public b_2(T value) {
        a = value;
    }
}
