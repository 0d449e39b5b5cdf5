package mobi.quarador.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mobi.quarador.music.model.PlaylistRecord;

/**
 * The table of pushed alerts (alertingTable): the lyric text and the music, photo and video files
 * each alert brought. A row is held in a PlaylistRecord: msgid = liked, lyrics = album,
 * musicpath = title, photopath = songPath, isshow = likeCount, isselected = songIndex,
 * used_size = songId, timestamp = artworkUri, videopath = storeUri.
 */
public final class AlertingManager {

    private static final String DB_NAME = "alerting.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "alertingTable";

    private static AlertingManager instance;

    public SQLiteDatabase database;
    public SQLiteOpenHelper helper;
    public final String[] columns = {"_id", "msgid", "lyrics", "musicpath", "photopath", "isshow",
            "isselected", "used_size", "timestamp", "videopath"};

    private AlertingManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid INTEGER,"
                        + " lyrics TEXT, musicpath TEXT, photopath TEXT, isshow INTEGER, isselected INTEGER,"
                        + " used_size INTEGER, timestamp TEXT, videopath TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized AlertingManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlertingManager(context.getApplicationContext());
        }
        return instance;
    }

    public final long insertRecord(PlaylistRecord record) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("msgid", record.liked);
        values.put("lyrics", record.album);
        values.put("musicpath", record.title);
        values.put("photopath", record.songPath);
        values.put("isshow", record.likeCount);
        values.put("isselected", record.songIndex);
        values.put("used_size", record.songId);
        values.put("timestamp", record.artworkUri);
        values.put("videopath", record.storeUri);
        return database.insert(TABLE, null, values);
    }

    /**
     * Reads the row under the cursor; the cursor must hold the columns in the order of columns.
     */
    public static PlaylistRecord fromCursor(Cursor cursor) {
        PlaylistRecord record = new PlaylistRecord();
        record.id = cursor.getLong(0);
        record.liked = cursor.getInt(1);
        record.album = cursor.getString(2);
        record.title = cursor.getString(3);
        record.songPath = cursor.getString(4);
        record.likeCount = cursor.getInt(5);
        record.songIndex = cursor.getInt(6);
        record.songId = cursor.getInt(7);
        record.artworkUri = cursor.getString(8);
        record.storeUri = cursor.getString(9);
        return record;
    }
}
