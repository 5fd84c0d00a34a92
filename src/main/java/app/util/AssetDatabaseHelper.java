/*
 * Opens a SQLite database under the app's database path, seeding it on first use. The seed is a
 * file of the same name in the files directory if one exists, or else the bundled asset. A failed
 * copy deletes the partial file and rethrows, so the next attempt starts over. After setup,
 * readableDb and writableDb stay open for queryInt, queryString and callers such as FavoriteStore.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class AssetDatabaseHelper extends SQLiteOpenHelper {
    public SQLiteDatabase writableDb = null, readableDb = null;

    /**
     * Throws IOException when neither source can be copied; no helper is returned in that case.
     */
    public AssetDatabaseHelper(Context context, String path) throws IOException {
        super(context, path, null, 1);
        final File databaseFile = context.getDatabasePath(path);
        final File oldAppDatabase = new File(context.getFilesDir().getAbsoluteFile(), path);
        boolean databaseExists = databaseFile.exists();
        boolean existOldAppData = oldAppDatabase.exists(); // 구버전에서 이미 db 갖고있는지
        if (!databaseExists) {
            // A fresh install may not have the databases folder yet.
            databaseFile.getParentFile().mkdirs();
            if (!existOldAppData) {
                // No database from an older install: copy the bundled asset
                try (InputStream inputStream = context.getAssets().open(path);
                     OutputStream os = new FileOutputStream(databaseFile)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    // read returns -1 at end of stream, which ends the loop; a copy failure
                    // removes the partial file and is rethrown to the caller.
                    while ((length = inputStream.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    databaseFile.delete();
                    System.out.println("no exist database assets Or not copy");
                    throw e;
                }
            } else {
                // Copies the older file whole through channels, from position 0 for its full size.
                try (FileInputStream inputStream = new FileInputStream(oldAppDatabase);
                     FileOutputStream os = new FileOutputStream(databaseFile)) {
                    FileChannel fcin = inputStream.getChannel();
                    FileChannel fcout = os.getChannel();
                    fcout.transferFrom(fcin, 0, fcin.size());
                } catch (IOException e) {
                    databaseFile.delete();
                    System.out.println("oldapp dbfile not found Or not copy");
                    throw e;
                }
            }
        }
        // Opening the file read-write and closing it at once makes an unreadable copy fail here,
        // before the two handles are taken.
        SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE).close();
        readableDb = getReadableDatabase();
        writableDb = getWritableDatabase();
    }

    /**
     * Keeps the value from the last row. For example, rows 3 and 5 give 5, and no rows gives 0. A
     * missing column throws.
     */
    public int queryInt(String query, String column) {
        Cursor cursor = readableDb.rawQuery(query, null);
        int result = 0;
        while (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndexOrThrow(column));
        }
        cursor.close();

        return result;
    }

    /**
     * Returns the last row's value; no rows or a SQL NULL both give "".
     */
    public String queryString(String query, String column) {
        Cursor cursor = readableDb.rawQuery(query, null);
        String result = "";
        while (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndexOrThrow(column));
            if (result == null) result = "";
        }
        cursor.close();
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
