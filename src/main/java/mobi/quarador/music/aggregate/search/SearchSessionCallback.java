/*
 * Runs when a server search finishes. It copies the server results into the session, rebuilds
 * local matches from the playlist and dismisses the progress dialog, then, unless the search was
 * cancelled, shows either a no-results alert or the result screen.
 */
package mobi.quarador.music.aggregate.search;

import android.app.AlertDialog;
import android.content.Intent;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.aggregate.SoundCloudUtil;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.PlaylistSearchResultActivity;

public final class SearchSessionCallback implements SearchCallback {
	final SearchSession session;

	public SearchSessionCallback(SearchSession session) {
		this.session = session;
	}

	@Override
	public final void onFinished() {
		session.results = session.controller.results;
		session.matches.clear();
		int n = session.playlist.size();

		for (int i = 0; i < n; i++) { // search in my playlist
			PlaylistEntry row = session.playlist.get(i);
			String packageName = row.packageName;
			String title = row.title;
			String song = row.song;
			String songUrl = row.songUri;
			// The row text is lowercased but the keyword is not, so matching assumes a lowercase
			// keyword; for example, title "Rain" and song "Blue" give "rain - blue", which the
			// keyword "n - b" matches.
			String title2 = title.toLowerCase() + " - " + song.toLowerCase();

			// The branches are tried in order, so each row adds at most one match, and the match
			// stores the row's playlist index i.
			if ((packageName.startsWith("quarador.android")) && (!SoundCloudUtil.isSoundCloudUrl(songUrl)) && (title2.contains(session.keyword))) {
				session.matches.add(new MediaEntry(MediaType.TYPE_EMU_SONG, i, row.selected, title, song, null));
			} else if ((SoundCloudUtil.isSoundCloudUrl(songUrl)) && (song.toLowerCase().contains(session.keyword))) {
				session.matches.add(new MediaEntry(MediaType.TYPE_SOUNDCLOUD, i, row.selected, title, song, null));
			} else if (("MyMusic".equals(packageName)) && (song.toLowerCase().contains(session.keyword))) {
				session.matches.add(new MediaEntry(MediaType.TYPE_MY_MUSIC, i, row.selected, title, song, null));
			}
		}

		if (session.progressDialog.isShowing()) {
			session.progressDialog.dismiss();
			session.progressDialog = null;
		}

		// A dialog that was no longer showing was cancelled, even when its cancel listener has
		// not run yet (the reply came in just before).
		if (session.cancelled || session.progressDialog != null) {
			return;
		}

		// The alert appears only when both the server results and the local matches are empty; one
		// hit from either side opens the result screen instead.
		if ((session.results.size() == 0) && (session.matches.size() == 0)) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(session.context).setTitle(R.string.search_title).setMessage(R.string.search_message).setNeutralButton(android.R.string.ok, new NoResultsClickListener(session));
			dialogBuilder.show();
		} else {
			// The context must be a MainActivity, because it is cast to one for the slide-in
			// transition.
			Intent intent = new Intent(session.context, PlaylistSearchResultActivity.class);
			session.context.startActivity(intent);
			((MainActivity) session.context).overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
		}
	}
}
