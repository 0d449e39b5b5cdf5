/*
 * Orders records by the "yyyy-MM-dd HH:mm:ss" timestamp held in artworkUri, newest first.
 */
package mobi.quarador.music.standard.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

import mobi.quarador.music.model.PlaylistRecord;

final class TimestampComparator implements Comparator<PlaylistRecord> {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Scratch fields reset at the start of every compare call.
	 */
	long t1, t2;

	@Override
	public final int compare(final PlaylistRecord s1, final PlaylistRecord s2) {
		t1 = 0;
		// A timestamp that fails to parse stays 0, so that record sorts as the oldest.
		t2 = 0;
		try {
			t1 = sdf.parse(s1.artworkUri).getTime();
		} catch (final ParseException e) {
			Log.e("CheckCapacity", "compare - parse exception");
		}
		try {
			t2 = sdf.parse(s2.artworkUri).getTime();
		} catch (final ParseException e) {
			Log.e("CheckCapacity", "compare - parse exception");
		}

		// Reversed order: with s1 at 10:00 and s2 at 11:00, t1 < t2 returns 1, placing s1 after
		// s2.
		return (t1 == t2) ? 0 : ((t1 < t2) ? 1 : -1);

	}
}
