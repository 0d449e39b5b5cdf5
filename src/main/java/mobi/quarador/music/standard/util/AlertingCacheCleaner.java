/*
 * Loads the shown rows of "alertingTable" once, adds up their used sizes (held in songId), and
 * when the total reaches 100 MiB picks one record by timestamp and deletes the files it points to.
 * trimCache keeps the loaded list in alertList, so later calls work on the same in-memory records
 * that removeMatchedFiles has already blanked, not on a fresh query. removeOldestEntry sorts a
 * copy with TimestampComparator, which puts newest first, so scanning from the end finds the
 * oldest record that still has a music or video path. removeMatchedFiles deletes those files,
 * blanks the same paths in every record that shares them, and writes each changed record back with
 * used_size and isselected set to 0.
 */
package mobi.quarador.music.standard.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.quarador.music.database.AlertingManager;
import mobi.quarador.music.model.PlaylistRecord;

public final class AlertingCacheCleaner {
	/**
	 * Null until the first trimCache call; after that it is reused and never reloaded, so rows
	 * added to the table later are not seen by this instance.
	 */
	private List<PlaylistRecord> alertList;
	private AlertingManager dbHelper;

	public AlertingCacheCleaner(final AlertingManager mgr) {
		dbHelper = mgr;
		alertList = null;
	}

	public final void trimCache() {
		if (alertList == null) {
			AlertingManager mgr = dbHelper;
			// Reassigns the manager's shared database field, which the query below then uses.
			mgr.database = mgr.helper.getReadableDatabase();
			List<PlaylistRecord> list = new ArrayList<PlaylistRecord>();
			// Only rows with isshow=1 are loaded, newest _id first.
			Cursor cursor = mgr.database.query("alertingTable", mgr.columns, "isshow=1", null, null, null, "_id DESC");
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop
			// adds nothing and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(AlertingManager.fromCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			alertList = list;
		}

		int size = alertList.size();

		int totalSize = 0;
		for (int i = 0; i < size; i++) {
			// The sum is an int of every cached record's used size, including records already
			// zeroed by removeMatchedFiles.
			totalSize += alertList.get(i).songId;
		}

		// The limit is 1024 * 1024 * 100 = 104,857,600 bytes; for example two records of 60 MiB
		// each sum to 120 MiB and trigger one removal, and each call removes at most one oldest
		// entry.
		if (totalSize >= (1024 * 1024 * 100)) {
			removeOldestEntry(alertList);
		}
	}

	private void removeOldestEntry(List<PlaylistRecord> records) {
		final List<PlaylistRecord> sortedList = new ArrayList<PlaylistRecord>();
		sortedList.addAll(records);
		// Sorting a copy leaves the cached list in its _id DESC order.
		Collections.sort(sortedList, new TimestampComparator());

		final int size = sortedList.size();
		PlaylistRecord oldest = null;
		// Walks from the oldest end and stops at the first record with a music or video path; if
		// none has one, oldest ends as the newest record with empty paths and removeMatchedFiles
		// returns early, and with an empty list it stays null.
		for (int i = size - 1; i >= 0; i--) {
			oldest = sortedList.get(i);
			if (!TextUtils.isEmpty(oldest.title) || !TextUtils.isEmpty(oldest.storeUri))
				break;
		}
		if (oldest != null) {
			new StringBuilder("MsgId: ").append(oldest.liked);
			new StringBuilder("Lyrics: ").append(oldest.album);
			new StringBuilder("MusicPath: ").append(oldest.title);
			new StringBuilder("VideoPath").append(oldest.storeUri);
			new StringBuilder("UsedSize: ").append(oldest.songId);
			new StringBuilder("TimeStamp: ").append(oldest.artworkUri);
			// Passes the cached list, not the sorted copy, so the paths are blanked in the objects
			// trimCache keeps.
			removeMatchedFiles(records, oldest.title, oldest.storeUri);
		}
	}

	private void removeMatchedFiles(List<PlaylistRecord> records, String musicPath, String videoPath) {
		new StringBuilder("removeMatchedRelated - musicPath: ").append(musicPath).append(", videoPath: ").append(videoPath);

		// A record with neither path has nothing to delete, so no row is updated.
		if (TextUtils.isEmpty(musicPath) && TextUtils.isEmpty(videoPath)) {
			return;
		}

		int size = records.size();
		for (int i = 0; i < size; i++) {
			PlaylistRecord record = records.get(i);
			boolean changed = false;

			// Every record whose path equals the chosen one is cleared, so one file shared by
			// several rows is deleted once and blanked in all of them.
			if (musicPath != null) {
				if (musicPath.equals(record.title)) {
					new StringBuilder("removeMatchedRelated - removed -music- lyric: ").append(record.album);
					File file = new File(musicPath);
					file.delete();
					// Set to "" rather than null so the null check below still writes the
					// musicpath column, storing it as empty.
					record.title = "";
					changed = true;
				}
			}

			if (videoPath != null) {
				if (videoPath.equals(record.storeUri)) {
					new StringBuilder("removeMatchedRelated - removed -video- lyric: ").append(record.album);
					File file = new File(videoPath);
					file.delete();
					record.storeUri = "";
					changed = true;
				}
			}

			if (changed) {
				// Zeroing the size drops this record from the next trimCache total; songIndex 0 is
				// written as isselected.
				record.songId = 0;
				record.songIndex = 0;
				AlertingManager mgr = dbHelper;
				// A writable database is fetched for each changed record before its update.
				mgr.database = mgr.helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				// Each column is written only when its field is non-null or not -1, so -1 and null
				// leave that column unchanged in the row.
				if (record.album != null) {
					values.put("lyrics", record.album);
				}
				if (record.title != null) {
					values.put("musicpath", record.title);
				}
				if (record.songPath != null) {
					values.put("photopath", record.songPath);
				}
				if (record.likeCount != -1) {
					values.put("isshow", Integer.valueOf(record.likeCount));
				}
				if (record.songIndex != -1) {
					values.put("isselected", Integer.valueOf(record.songIndex));
				}
				if (record.songId != -1) {
					values.put("used_size", Integer.valueOf(record.songId));
				}
				if (record.artworkUri != null) {
					values.put("timestamp", record.artworkUri);
				}
				if (record.storeUri != null) {
					values.put("videopath", record.storeUri);
				}
				mgr.database.update("alertingTable", values, "_id=" + record.id, null);
			}
		}
	}
}
