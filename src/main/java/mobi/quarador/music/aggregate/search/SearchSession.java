/*
 * Process-wide holder for one search's state, shared by the controller, the cancel listener and
 * the finish callback. It keeps the keyword, status flags, progress dialog, context, playlist, and
 * both the server results and the local matches.
 */
package mobi.quarador.music.aggregate.search;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;

public final class SearchSession {
	public String keyword;
	public boolean searching;
	public boolean completed;

	public SearchController controller;
	public ProgressDialog progressDialog;
	public Context context;
	public boolean cancelled;
	public List<PlaylistEntry> playlist;
	public List<MediaEntry> results;
	public List<MediaEntry> matches;

	private SearchSession() {
		matches = new ArrayList<MediaEntry>();
		results = new ArrayList<MediaEntry>();
	}

	/**
	 * volatile ensures that a thread seeing a non-null instance also sees the lists its
	 * constructor created.
	 */
	private static volatile SearchSession providerInstance = null;

	public static SearchSession getInstance() { // Double-checked locking
		if (providerInstance == null) {
			synchronized (SearchSession.class) {
				if (providerInstance == null) {
					providerInstance = new SearchSession();
				}
			}
		}
		return providerInstance;
	}
}
