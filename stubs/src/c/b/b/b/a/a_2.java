// Stand-in for the ad SDK's ad error (not served by any registry): carries the message.
package c.b.b.b.a;

public class a_2 {
    public String b = "";
}
