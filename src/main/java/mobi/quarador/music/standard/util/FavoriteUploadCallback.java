/*
 * Merges the server's favorites response into FavoriteSongCache.songCache for a
 * FavoriteUploadTask. The response is parsed as a JSON array of objects, each holding an optional
 * app_song_id and one song-name key. A first object with more than one key marks the cache as
 * synced and rebuilds it from the playlist. An empty cache is then filled straight from the
 * response, while a non-empty one has matching entries replaced and new ones added. Setting the
 * task's succeeded flag lets its onPostExecute refresh the playlist UI.
 */
package mobi.quarador.music.standard.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.MusicEntry;

final class FavoriteUploadCallback implements ResultCallback {
    final FavoriteUploadTask task;

    FavoriteUploadCallback(final FavoriteUploadTask fromTask) {
        this.task = fromTask;
    }

    @Override
    public final void onResult(final String result) {
        // An empty or null result leaves the cache untouched and succeeded false.
        if (!TextUtils.isEmpty(result)) {
            List<Map<String, Object>> favorites = FavoriteSongCache
                    .parseJson(result);
            // A first object such as {"app_song_id": 12, "Song A": "3"} has two keys, so
            // refreshCache runs with synced true and keys playlist entries by their id.
            if (favorites.size() > 0
                    && favorites.get(0).size() > 1) {
                // once favorites are synced, use server's app_song_id to cache everything
                this.task.outer.synced = true;
                this.task.outer.refreshCache();
            }
            if (FavoriteSongCache.songCache.size() == 0) {
                for (Map<String, Object> fav : favorites) {
                    MusicEntry musicEntry = new MusicEntry();
                    if (fav.get("app_song_id") != null) {
                        // A non-numeric app_song_id throws NumberFormatException here.
                        musicEntry.songId = Integer.valueOf(fav.get("app_song_id")
                                .toString());
                    }
                    // Every key other than app_song_id becomes the entry's name and value; if an
                    // object has several, the last one iterated wins.
                    for (String key : fav.keySet()) {
                        if (!"app_song_id".equals(key)) {
                            musicEntry.key = key;
                            musicEntry.value = fav
                                    .get(key).toString();
                        }
                    }
                    // use app_song_id from server if available in
                    // response, else use the song name
                    if (musicEntry.songId >= 0) {
                        FavoriteSongCache.songCache.put(
                                String.valueOf(musicEntry.songId), musicEntry);
                    } else {
                        FavoriteSongCache.songCache.put(musicEntry.key,
                                musicEntry);
                    }
                }
            } else {
                int size = favorites.size();
                // diff starts true when the server and cache counts differ, and is also set for
                // any server entry with no cached match.
                boolean diff = size != FavoriteSongCache.songCache.size();
                for (int i = 0; i < size; i++) {
                    Map<String, Object> fav = favorites.get(i);
                    MusicEntry musicEntry = new MusicEntry();
                    if (fav.get("app_song_id") != null) {
                        musicEntry.songId = Integer.valueOf(fav.get("app_song_id")
                                .toString());
                    }
                    for (String key : fav.keySet()) {
                        if (!"app_song_id".equals(key)) {
                            musicEntry.key = key;
                            musicEntry.value = fav
                                    .get(key).toString();
                        }
                    }
                    // first try stashing by remote id, if that fails then
                    // stash by local key
                    if (FavoriteSongCache.songCache.get(String
                            .valueOf(musicEntry.songId)) != null
                            && musicEntry.songId >= 0) {
                        // For {"app_song_id": 12, "Song A": "3"}, an existing entry under "12" is
                        // replaced; failing that, one under "Song A"; failing both, it is added
                        // under "12".
                        FavoriteSongCache.songCache.put(
                                String.valueOf(musicEntry.songId), musicEntry);
                    } else if (FavoriteSongCache.songCache.get(musicEntry
                            .key) != null) {
                        FavoriteSongCache.songCache.put(musicEntry.key,
                                musicEntry);
                    } else {
                        // this could mean there is a new favorite on the server
                        diff = true;
                        if (musicEntry.songId >= 0) {
                            FavoriteSongCache.songCache.put(
                                    String.valueOf(musicEntry.songId),
                                    musicEntry);
                        } else {
                            FavoriteSongCache.songCache.put(musicEntry.key,
                                    musicEntry);
                        }
                    }
                }
            }

            this.task.succeeded = true;
        }
    }
}
