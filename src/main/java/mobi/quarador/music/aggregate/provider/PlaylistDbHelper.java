/*
 * Wraps a one-table SQLite database. The constructor only prepares the open helper, and the table
 * is created on the first open. open() must run before queryAll or insertSong, because both use
 * the database field it sets.
 */
package mobi.quarador.music.aggregate.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own album database: one row per bundled song. Sibling apps read it through
 * AlbumProvider at content://<package>/album_table, taking column 1 as the album title and
 * column 3 as the song name.
 */
public final class PlaylistDbHelper {
	static final String DB_NAME = "quarador_album.db";
	static final String DB_TABLE = "album_table";

	private final OpenHelper openHelper;
	public SQLiteDatabase database;

	public PlaylistDbHelper(Context context) {
		openHelper = new OpenHelper(context);
	}

	public final void open() {
		database = openHelper.getWritableDatabase();
	}

	/**
	 * Rows come back in _id order, which with autoincrement is insertion order, so songs read
	 * through the provider keep the order they were inserted in.
	 */
	public final Cursor queryAll() {
		return database.query(DB_TABLE, null, null, null, null, null, "_id");
	}

	/**
	 * Returns the new row's _id, or -1 when SQLite rejects the row, for example a null albumTitle
	 * or song against the not-null columns.
	 */
	public final long insertSong(String albumTitle, String song, String songUri, int songId, int lyricId) {
		ContentValues values = new ContentValues();
		values.put("album_title", albumTitle);
		values.put("album_song_uri", songUri);
		values.put("album_song", song);
		values.put("album_song_id", Integer.valueOf(songId));
		values.put("album_lyric_id", Integer.valueOf(lyricId));
		return database.insert(DB_TABLE, null, values);
	}

	private static final class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table album_table (" +
					"_id integer primary key autoincrement, " +
					"album_title text not null, " +
					"album_song_uri text, " +
					"album_song text not null, " +
					"album_song_id integer, " +
					"album_lyric_id integer);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
