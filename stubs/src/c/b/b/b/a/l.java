// Stand-in for the ad SDK's full-screen content callback (not served by any registry): a() dismissed, b() show failed.
package c.b.b.b.a;

public abstract class l {
    public void a() {
    }

    public void b(a_2 error) {
    }

    public void c() {
    }
}
