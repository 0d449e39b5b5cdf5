/*
 * Keeps pushed links in one SQLite table behind a process-wide instance built on the application
 * context. insertDownloadUrls writes each link with ischecked set to 1, and countChecked counts
 * the rows still flagged 1. Each method fetches the database from the helper itself, so no open
 * call is needed first.
 */
package mobi.quarador.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The Google Play links pushed with pushType "appStore" (googlePlayDownloadTable). A new link is
 * stored checked; the play panel opens and deletes the checked ones one by one.
 */
public final class GooglePlayManager {

    private static final String DB_NAME = "googleplay.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "googlePlayDownloadTable";

    private static GooglePlayManager instance;

    public SQLiteDatabase database;
    public SQLiteOpenHelper helper;
    public final String[] columns = {"_id", "name", "ischecked"};

    private GooglePlayManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ischecked INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized so that two first calls on different threads cannot build two helpers for the
     * same file.
     */
    public static synchronized GooglePlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new GooglePlayManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each link becomes its own row; a link already stored is added again rather than merged, so
     * duplicates count twice in countChecked.
     */
    public final void insertDownloadUrls(List<String> urls) {
        database = helper.getWritableDatabase();
        for (String url : urls) {
            ContentValues values = new ContentValues();
            values.put("name", url);
            values.put("ischecked", 1);
            database.insert(TABLE, null, values);
        }
    }

    public final int countChecked() {
        database = helper.getReadableDatabase();
        // The flag is passed as the string "1", which SQLite converts to match the integer value 1
        // in the INTEGER column.
        Cursor cursor = database.query(TABLE, columns, "ischecked=?", new String[]{"1"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
