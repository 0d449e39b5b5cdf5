/*
 * Only creates the usage table and hands out one shared instance built on the application context.
 * Rows are written and read by callers through the public helper and database fields.
 */
package mobi.quarador.music.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One row per app start (SuperFansTable): the day of use ("yyyy/MM/dd") and a use count.
 */
public final class SuperFansManager {

    private static final String DB_NAME = "superfans.db";
    private static final int DB_VERSION = 1;

    private static SuperFansManager instance;

    public SQLiteDatabase database;
    public SQLiteOpenHelper openHelper;
    /**
     * These names match the CREATE TABLE statement, so a query with this array reads _id,
     * LastUseDate and UseCount in that order.
     */
    public final String[] columns = {"_id", "LastUseDate", "UseCount"};

    private SuperFansManager(Context context) {
        openHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE SuperFansTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, LastUseDate TEXT, UseCount INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SuperFansManager getInstance(Context context) {
        if (instance == null) {
            instance = new SuperFansManager(context.getApplicationContext());
        }
        return instance;
    }
}
