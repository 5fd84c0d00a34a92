/*
 * Keeps one shared database helper for the favorites table and answers whether a village id is
 * saved. openDatabase must succeed before hasFavorite is used, because hasFavorite reads the
 * static field without a null check.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;

public class FavoriteStore {
    public static AssetDatabaseHelper database = null;

    public static boolean openDatabase(Context context, String path) {
        if (database != null) {
            // Return true if db is already open
            return true;
        }

        try {
            // On IOException the field stays null, so a later call tries the open again.
            database = new AssetDatabaseHelper(context, path);

            // Create table if not exists //
            database.writableDb.execSQL(
                    "CREATE TABLE IF NOT EXISTS favorite( idx integer primary key  autoincrement, village_id text,  state text, title text, name text, entry_player_num text, start_time text, end_time text, bit_state integer );");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Counts matching rows with a bound parameter; any count of one or more means true, so
     * duplicate rows still give true.
     */
    public static boolean hasFavorite(String vid) {
        String queryStr = "SELECT count(*) as count FROM favorite WHERE village_id = ? ;";
        Cursor cursor = database.readableDb.rawQuery(queryStr, new String[]{vid});
        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
        }
        cursor.close();
        return count >= 1;
    }
}
