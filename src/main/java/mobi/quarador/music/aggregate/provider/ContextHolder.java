/*
 * Keeps one eagerly created shared instance whose public fields start null, since nothing here
 * assigns them, and are read and written directly.
 */
package mobi.quarador.music.aggregate.provider;

import android.content.Context;

public final class ContextHolder {

	public Context context;
	public PlaylistDbHelper marker;
	public AlbumInfo strings;

	private static final ContextHolder instance = new ContextHolder();

	private ContextHolder() {

	}

	public static ContextHolder getInstance() {
		return instance;
	}
}
