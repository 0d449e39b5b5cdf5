package mobi.quarador.music.standard.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.MusicEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the favorite songs of this package and syncs them with the server.
 */
public class FavoriteSongCache {
    /**
     * Holds one shared cache of this package's favorites and fills it from the playlist or from
     * the server reply.
     */
    private static final String TAG = FavoriteSongCache.class.getSimpleName();
    // Cached favorite entries, keyed by server song id or by song name.
    public static Map<String, MusicEntry> songCache = new HashMap<String, MusicEntry>();
    private static Context context;
    private static FavoriteSongCache instance;
    // used to determine whether favorite songs have been synced with the server
    boolean synced = false;
    /**
     * These initializers read the static context, so getInstance must set context before the first
     * construction. A null context at that point throws.
     */
    private SysApplication app = (SysApplication) context
            .getApplicationContext();
    private DisplayConfig appData = app.appSettings;
    ServerApi api = appData.settings;

    // Singleton pattern, private for constructor method and instance
    private FavoriteSongCache() {
    }

    /**
     * Rebuilds the cache from the playlist entries of this package.
     */
    public final void refreshCache() {
        // Clearing first means entries from another package or removed playlist entries never
        // survive a rebuild.
        songCache.clear();
        for (PlaylistEntry playlistEntry : PlaylistManager.getInstance().entries) {
            if (context.getPackageName().equals(playlistEntry.packageName)) {
                MusicEntry musicEntry = new MusicEntry();
                musicEntry.key = playlistEntry.song;
                if (playlistEntry.genre != null) {
                    // A genre that is not a number throws NumberFormatException here. A null genre
                    // leaves songId at MusicEntry's own default.
                    musicEntry.songId = Integer.valueOf(playlistEntry.genre);
                }
                musicEntry.value = String.valueOf(playlistEntry.index);
                musicEntry.favorite = playlistEntry.favorite ? 1 : 0;
                // Entries are keyed by id only after a sync and with a non-negative songId;
                // otherwise they are keyed by song name. The same song can therefore sit under a
                // different key before and after a sync.
                if (musicEntry.songId >= 0 && this.synced) {
                    // if possible, stash by remote id to pick up the server's id
                    // instead of stashing by local name
                    songCache.put(String.valueOf(playlistEntry.genre), musicEntry);
                } else {
                    // otherwise stash by local name
                    songCache.put(playlistEntry.song, musicEntry);
                }
            }
        }
    }

    /**
     * Accessor for singleton pattern
     *
     * @return the shared instance
     */
    public static synchronized FavoriteSongCache getInstance(android.content.Context ctxt) {
        // Every call replaces the shared context, even when the instance already exists, so later
        // field reads see the last caller's context.
        context = ctxt;
        if (instance == null) {
            instance = new FavoriteSongCache();
        }
        return instance;
    }

    /**
     * Fetches the account's favorites from the server and merges them into
     * the local song cache
     */
    public final void syncFavorites(String account) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);

        // The task runs in the background. The cache changes later in FavoriteUploadCallback, not
        // by the time this returns.
        FavoriteUploadTask fav = new FavoriteUploadTask(this, params);
        fav.execute();
    }

    /**
     * Local cached favorites into json
     */
    public final String toJson() {
        JSONArray jsonArray = new JSONArray();
        try {
            // Each cache entry becomes one object holding its key mapped to its data, plus
            // app_song_id once synced.
            for (MusicEntry musicEntry : songCache.values()) {
                JSONObject jsonObject = new JSONObject();
                if (this.synced) {
                    jsonObject.put("app_song_id", musicEntry.songId);
                }
                jsonObject.put(musicEntry.key, musicEntry.value);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            // On a JSON error, the objects added so far are still returned.
            Log.e(TAG, "JSONException ==" + e);
        }
        return jsonArray.toString();
    }

    /**
     * Looks up a cached favorite by server song id, then by song name.
     */
    public static MusicEntry findCached(PlaylistEntry entry) {
        // Tries genre first, then song name. Returns null when neither is cached.
        MusicEntry favMusicEntry = (songCache.get(entry.genre) != null) ? songCache.get(entry.genre)
                : (songCache.get(entry.song) != null) ? songCache.get(entry.song)
                : null;

        return favMusicEntry;
    }

    /**
     * Util method to parse json with a JSONArray at top level
     */
    static List<Map<String, Object>> parseJson(String json) {
        org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
        List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
        try {
            // A parse error is logged and an empty list is returned, so callers never get null.
            favorites.addAll((List<Map<String, Object>>) parser.parse(json));
        } catch (org.json.simple.parser.ParseException e) {
            Log.e(TAG, "ParseException ==" + e);
        }
        return favorites;
    }
}
