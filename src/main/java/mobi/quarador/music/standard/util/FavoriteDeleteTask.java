/*
 * Background task that posts an account and its song list, plus this app's package name, to the
 * server's /EMS/favu endpoint through ServerApi.sendPostEncrypt.
 */
package mobi.quarador.music.standard.util;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public final class FavoriteDeleteTask extends AsyncTask {
    final FavoriteSongCache outer;
    final Map params;

    public FavoriteDeleteTask(final FavoriteSongCache fromOuter,
                               final Map fromParams) {
        super();
        this.outer = fromOuter;
        this.params = fromParams;
    }

    @Override
    protected final Object doInBackground(Object[] pObj) {
        ServerApi api = this.outer.api;
        FavoriteDeleteCallback callback = new FavoriteDeleteCallback(this);
        Map map = new HashMap();
        // The caller's params must hold "account" and "songlist", since a missing key puts null
        // into the request map; FavoriteDeleteCallback clears the shared song cache on any result.
        map.put("account", params.get("account"));
        map.put("packagename", api.context.getPackageName());
        map.put("songlist", params.get("songlist"));
        ServerApi.sendPostEncrypt(ServerApi.serverUrl + "/EMS/favu", map, callback);
        return null;
    }
}
