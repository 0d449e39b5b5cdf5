/*
 * Stores the server's reward list in one SQLite table behind a process-wide instance built on the
 * application context. insertRewards turns each map from the reply into a row with downloaded set
 * to 0, and setDownloaded sets that flag to 1 for every row sharing a link. getAll and
 * getDownloaded read rows back in _id order through one query helper. Every method fetches the
 * database from the helper itself, so calls need no set order.
 */
package mobi.quarador.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.model.ContentRecord;

/**
 * The last reward list from the server (rewardTable), so the rewards can be shown at once and
 * offline. A row is held in a ContentRecord: item_heart = index, reward_link = type,
 * item_name = title, item_detail = path, item_info = content, downloaded = flags (1 once the
 * reward image has been loaded, so it can be shown offline).
 */
public final class RewardManager {

    private static final String DB_NAME = "reward.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "rewardTable";

    private static RewardManager instance;

    public SQLiteDatabase database;
    public SQLiteOpenHelper dbHelper;
    /**
     * This order fixes the indexes that query reads, from 0 for _id to 6 for downloaded, so the
     * two must change together.
     */
    public final String[] columns = {"_id", "item_name", "item_detail", "item_heart", "item_info",
            "reward_link", "downloaded"};

    private RewardManager(Context context) {
        dbHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_name TEXT,"
                        + " item_detail TEXT, item_heart INTEGER, item_info TEXT, reward_link TEXT, downloaded INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized RewardManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Rows are appended, not replaced, so inserting the same list twice leaves each reward stored
     * twice.
     */
    public final void insertRewards(List<Map<String, Object>> items) {
        database = dbHelper.getWritableDatabase();
        for (Map<String, Object> item : items) {
            ContentValues values = new ContentValues();
            // String.valueOf turns a missing key into the text "null" instead of a null column.
            values.put("item_name", String.valueOf(item.get("item_name")));
            values.put("item_detail", String.valueOf(item.get("item_detail")));
            // item_heart may arrive as a number or a string; it is parsed as a double and cut
            // toward zero, so 3.0 or "3.7" both become 3. A missing item_heart throws, which ends
            // the loop with the earlier rows already written.
            values.put("item_heart", (int) Double.parseDouble(item.get("item_heart").toString()));
            values.put("item_info", String.valueOf(item.get("item_info")));
            values.put("reward_link", String.valueOf(item.get("reward_link")));
            values.put("downloaded", 0);
            database.insert(TABLE, null, values);
        }
    }

    public final List<ContentRecord> getAll() {
        return query(null, null);
    }

    public final List<ContentRecord> getDownloaded() {
        return query("downloaded=?", new String[]{"1"});
    }

    /**
     * Marks the rewards whose image is at link as loaded.
     */
    public final void setDownloaded(String link) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("downloaded", 1);
        // Every row with this reward_link is marked, so duplicates of a reward are flagged
        // together; a link that matches nothing changes no row.
        database.update(TABLE, values, "reward_link=?", new String[]{link});
    }

    private List<ContentRecord> query(String selection, String[] selectionArgs) {
        database = dbHelper.getReadableDatabase();
        List<ContentRecord> list = new ArrayList<ContentRecord>();
        Cursor cursor = database.query(TABLE, columns, selection, selectionArgs, null, null, "_id");
        // On an empty result the cursor already counts as after the last row, so the loop adds
        // nothing and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContentRecord record = new ContentRecord();
            record.id = cursor.getLong(0);
            record.title = cursor.getString(1);
            record.path = cursor.getString(2);
            record.index = cursor.getInt(3);
            record.content = cursor.getString(4);
            record.type = cursor.getString(5);
            record.flags = cursor.getInt(6);
            list.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
}
