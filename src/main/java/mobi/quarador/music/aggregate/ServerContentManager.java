/*
 * Holds this app's server song list and social data, and merges those songs into the shared
 * playlist. syncSongs walks the songs in order, matching SoundCloud entries by URI and name and
 * all others by the numeric id kept in duration. A missing SoundCloud song is inserted at once,
 * while the first missing song of any other kind goes to DownloadContentService and the walk
 * stops. onEventMainThread then fills in that song's file and lyric paths, inserts it and starts
 * syncSongs again. Only a walk with nothing left to download syncs favorites and stores
 * serverVersion. context, preferences, songs and packageName are not set in this class and must be
 * assigned before use.
 */
package mobi.quarador.music.aggregate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.listview.PlaylistAdapter;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.event.SongMessage;
import mobi.quarador.music.standard.service.DownloadContentService;
import mobi.quarador.music.standard.util.FavoriteSongCache;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerContentManager {
    private final static ServerContentManager instance = new ServerContentManager();
    /**
     * Preference key for the last fully synced content version; the response callback compares the
     * server's version against it.
     */
    public static String contentVersionKey = "CLIENT_CONTENT_VERSION";
    static String youtubeDataPrefix = "LOCAL_YOUTUBE_DATA_";
    static String twitterDataPrefix = "LOCAL_TWITTER_DATA_";
    static String facebookDataPrefix = "LOCAL_FACEBOOK_DATA_";
    static String instagramDataPrefix = "LOCAL_INSTAGRAM_DATA_";
    public Context context;
    public SharedPreferences preferences;
    public List<PlaylistEntry> songs;
    public String packageName;
    /**
     * Text of content_version from the last parsed JSON.
     */
    String contentVersion;
    String rawJson;
    /**
     * Set by the response callback before it calls syncSongs, which stores it once a walk
     * completes.
     */
    int serverVersion;

    private ServerContentManager() {}

    public static ServerContentManager getInstance() {
        return instance;
    }

    final void syncSongs() {
        int count = songs.size();
        for (int i = 0; i < count; i++) {
            boolean isServerSong;
            PlaylistEntry onlineSong = songs.get(i);
            List<PlaylistEntry> playlistSongs = PlaylistManager.getInstance().entries;
            String onlineSongUri = onlineSong.songUri;
            String onlineSongName = onlineSong.song;

            isServerSong = false;
            int playlistSize = playlistSongs.size();
            for (int j = 0; j < playlistSize; j++) {
                PlaylistEntry song = playlistSongs.get(j);
                // The SoundCloud test is on the server song, so one test decides the matching rule
                // for the whole inner loop.
                if (SoundCloudUtil.isSoundCloudUrl(onlineSongUri)) {
                    // check if SoundCloud song exists in playlist (by URI)
                    if (onlineSongUri.equals(song.songUri) && onlineSongName.equals(song.song)) {
                        isServerSong = true;
                        break;
                    }
                } else {
                    // check if online song exists in playlist (by ID)
                    if (onlineSong.duration == song.duration) {
                        isServerSong = true;
                        break;
                    }
                }
            }

            if (!isServerSong) {
                if (!SoundCloudUtil.isSoundCloudUrl(onlineSong.songUri)) {
                    // update playlist using download service
                    Intent intent = new Intent(context, DownloadContentService.class);
                    intent.putExtra("CONTENT_SONG_ALBUM", onlineSong.title);
                    intent.putExtra("CONTENT_SONG_NAME", onlineSong.song);
                    intent.putExtra("CONTENT_SONG_INDEX", onlineSong.genre);
                    intent.putExtra("CONTENT_SONG_PATH", onlineSong.songUri);
                    intent.putExtra("CONTENT_SONG_ID", String.valueOf(onlineSong.duration));
                    intent.putExtra("CONTENT_LYRIC_PATH", onlineSong.extra);
                    context.startService(intent);
                    // Returns before the favorites sync and the version write, so the stored
                    // version stays old until a later pass gets through every song.
                    return;
                } else {
                    // add song to playlist
                    updatePlaylistForServer(onlineSong);
                }
            }
        }
        // Favorites are synced for the userAccount preference, or for an empty string when it is
        // unset.
        FavoriteSongCache.getInstance(context).syncFavorites(
                PreferenceManager.getDefaultSharedPreferences(context).getString("userAccount", "")
        );

        // update content version
        preferences.edit().putInt(contentVersionKey, serverVersion).apply();
    }

    public final int getServerContentVersion() {
        int result = 0;

        // An empty or null rawJson returns 0 without logging; a parse failure also gives 0, and is
        // logged.
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                JSONObject json = new JSONObject(rawJson);
                // Also updates contentVersion as a side effect. Example: content_version "12"
                // returns 12, while "abc" gives 0.
                contentVersion = json.getString("content_version");
                result = Integer.valueOf(contentVersion);
            } catch (JSONException ex) {
                Log.e("ServerContent", "getServerContentVersion - JSONException: " + ex);
            } catch (Exception ex) {
                Log.e("ServerContent", "getServerContentVersion - Exception: " + ex);
            }

            if (result == 0) {
                Log.e("ServerContent", "Content server ERROR");
            }
        }

        return result;
    }

    public final List<SocialItem> getLocalSocialItems() {
        List<SocialItem> result = new ArrayList<>();
        // Reads list_size items. Each key is the prefix, then the field name, then the index, so
        // item 2's title sits under LOCAL_YOUTUBE_DATA_title2; absent keys read as null.
        int size = preferences.getInt(youtubeDataPrefix + "list_size", 0);
        for (int i = 0; i < size; i++) {
            SocialItem item = new SocialItem();
            item.keyId = preferences.getString(youtubeDataPrefix + "keyId" + i, null);
            item.title = preferences.getString(youtubeDataPrefix + "title" + i, null);
            item.content = preferences.getString(youtubeDataPrefix + "content" + i, null);
            item.type = preferences.getString(youtubeDataPrefix + "type" + i, null);
            result.add(item);
        }
        return result;
    }

    public final void onEventMainThread(SongMessage msg) {
        String album = msg.album;
        String songName = msg.songName;
        String songIndex = msg.songIndex;
        String songPath = msg.songPath;
        String filePath = msg.filePath;
        String songId = msg.songId;
        String lyricFilePath = msg.lyricFilePath;
        new StringBuilder("onEventMainThread - album: ")
                .append(album)
                .append(", songName: ")
                .append(songName)
                .append(", songIndex: ")
                .append(songIndex)
                .append(", songPath: ")
                .append(songPath)
                .append(", filePath: ")
                .append(filePath)
                .append(", songId: ")
                .append(songId)
                .append(", lyricFilePath: ")
                .append(lyricFilePath);
        int size = songs.size();
        for (int i = 0; i < size; i++) {
            PlaylistEntry item = songs.get(i);
            // songId must parse as an integer, or NumberFormatException is thrown. Only the first
            // song whose duration equals it is updated and inserted.
            if (Integer.valueOf(songId) == item.duration) {
                item.coverUrl = filePath;
                item.extra = lyricFilePath;

                // add song to playlist
                updatePlaylistForServer(item);
                break;
            }
        }

        // update entire playlist
        syncSongs();
    }

    void saveSocialItems(List<SocialItem> items) {
        int size = items.size();
        // An empty list writes nothing and leaves list_size as it was; the response callback
        // zeroes it first.
        if (size != 0) {
            SharedPreferences.Editor editor = preferences.edit();
            for (int i = 0; i < size; i++) {
                SocialItem item = items.get(i);
                editor.putString(youtubeDataPrefix + "keyId" + i, item.keyId);
                editor.putString(youtubeDataPrefix + "title" + i, item.title);
                editor.putString(youtubeDataPrefix + "content" + i, item.content);
                editor.putString(youtubeDataPrefix + "type" + i, item.type);
            }
            // Keys left over from an older, longer list are not removed; they simply fall outside
            // the new list_size.
            editor.putInt(youtubeDataPrefix + "list_size", size);
            editor.apply();
        }
    }

    private static void updatePlaylistForServer(PlaylistEntry entry) {
        new StringBuilder("updatePlaylistForServer - item: ").append(entry);
        // The entry is always inserted into PlaylistManager's entries.
        PlaylistManager.getInstance().insertAfterOwnEntries(entry);
        PlaylistAdapter listAdapter = AggregateManager.getInstance().listAdapter;
        // With no adapter the insert still happens, but the view refresh, play indicator update
        // and dirty flag are skipped, so this insert alone does not make savePlaylistData write.
        if (listAdapter != null) {
            listAdapter.setItems(PlaylistManager.getInstance().entries);
            PlaylistManager.getInstance().updatePlayIndicator();
            PlaylistManager.getInstance().dirty = true;
        }
    }
}
