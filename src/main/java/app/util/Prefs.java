/*
 * Stores Integer, String or Boolean values under a key in the private "ZArchiveData" preferences,
 * and getPrefs opens that same file for reading. It also keeps shared static bitmaps and a string
 * map.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.HashMap;

public class Prefs {
    public static Bitmap gmIcon, noImageIcon, disabledIcon;

    public static void putValue(Context con, String key, Object object) {
        // The file name must match the one in getPrefs, or the written values would not be read
        // back.
        SharedPreferences.Editor editor = con.getSharedPreferences("ZArchiveData", Context.MODE_PRIVATE).edit();

        if (object instanceof Integer) {
            editor.putInt(key, (int) object);
        } else if (object instanceof String) {
            editor.putString(key, object.toString());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (boolean) object);
        } else {
            // Values of any other type, including null, are dropped without writing anything.
            return;
        }

        // apply saves the value asynchronously, so no result or error is returned.
        editor.apply();
    }

    public static SharedPreferences getPrefs(Context cnt) { return cnt.getSharedPreferences("ZArchiveData", Context.MODE_PRIVATE); }

    public static HashMap<String, String> valueCache;
}
