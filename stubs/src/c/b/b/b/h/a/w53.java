// Stand-in for the ad SDK's JSON/analytics helpers (not served by any registry): null-safe JSON reads.
package c.b.b.b.h.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import org.json.JSONArray;
import org.json.JSONObject;

public class w53 {
    /** The value as a string; "" for a null json, a missing key or JSON null. */
    public static String u(JSONObject json, String key) {
        return v(json, key, "");
    }

    /** The value as a string; fallback for a null json, a missing key or JSON null. */
    public static String v(JSONObject json, String key, String fallback) {
        if (json == null || key == null || json.isNull(key)) {
            return fallback;
        }
        return String.valueOf(json.opt(key));
    }

    /** The array under key, or null. */
    public static JSONArray t(JSONObject json, String key) {
        Object value = json == null || key == null ? null : json.opt(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /** Analytics event. */
    public static void J(Context context, String name) {
        Log.d("w53", name);
    }

    /** Per-screen ad SDK start: nothing to do. */
    public static void K(Activity activity) {
    }
}
