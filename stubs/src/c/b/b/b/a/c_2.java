// Stand-in for the ad SDK's ad listener (not served by any registry): failure callback.
package c.b.b.b.a;

public abstract class c_2 {
    public void c(m error) {
    }
}
