package mobi.quarador.music.aggregate.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Read-only provider of the album table at content://<package>/album_table, so other installed
 * quarador.android.* apps can list this app's songs in their playlists
 * (PlaylistManager.loadAlbumInfo reads it from each sibling).
 */
public final class AlbumProvider extends ContentProvider {
	private PlaylistDbHelper helper;

	@Override
	public boolean onCreate() {
		helper = new PlaylistDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!PlaylistDbHelper.DB_TABLE.equals(uri.getLastPathSegment())) {
			return null;
		}
		helper.open();
		return helper.queryAll();
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + getContext().getPackageName() + "." + PlaylistDbHelper.DB_TABLE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
