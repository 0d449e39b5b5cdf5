/*
 * Background task that asks the server's /EMS/fava endpoint for an account's favorites, sending
 * the account and this app's package name. FavoriteUploadCallback merges the reply into the song
 * cache and sets succeeded, and onPostExecute then refreshes PlaylistManager and redraws the
 * aggregate list adapter.
 */
package mobi.quarador.music.standard.util;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;

final class FavoriteUploadTask extends AsyncTask {
    final FavoriteSongCache outer;
    final Map params;
    boolean succeeded = false;

    FavoriteUploadTask(final FavoriteSongCache fromOuter,
                       final Map fromParams) {
        super();
        this.outer = fromOuter;
        this.params = fromParams;
    }

    @Override
    protected final Object doInBackground(Object[] pObj) {
        ServerApi api = outer.api;
        FavoriteUploadCallback callback = new FavoriteUploadCallback(this);
        Map map = new HashMap();
        map.put("account", this.params.get("account"));
        map.put("packagename", api.context.getPackageName());
        ServerApi.sendPostEncrypt(ServerApi.serverUrl + "/EMS/fava", map, callback);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // succeeded stays false unless the callback got a non-empty result before this runs, in
        // which case the UI is left as it was.
        if (this.succeeded) {
            PlaylistManager.getInstance().refresh();
            AggregateManager.getInstance().listAdapter.notifyDataSetChanged();
        }
    }
}
