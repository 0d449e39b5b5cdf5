/*
 * Answers the app's media-store queries from two static lists that tests fill. A URI whose path
 * contains "/images/" reads photos, and any other URI reads songs. Selection, arguments and sort
 * order are ignored, so every row comes back in list order. The write methods change nothing.
 */
package mobi.quarador.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The device's media store as the app queries it: the photos and songs a test puts on the device. */
public class DeviceMedia extends ContentProvider {

    /** Rows by column name (MediaStore's), photos and songs. */
    public static final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
    /**
     * Static, so a test can fill them before the provider is created; the rows stay until a test
     * clears the lists.
     */
    public static final List<Map<String, Object>> songs = new ArrayList<Map<String, Object>>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = uri.getPath().contains("/images/") ? photos : songs;
        // Without a projection, the columns come from the first row's keys. For example, a first
        // row {_id, title} gives those two columns in the map's key order. An empty list gives a
        // cursor with no columns.
        String[] columns = projection != null ? projection
                : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column that a row lacks becomes null, so rows with different keys still fit
                // into one cursor.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
