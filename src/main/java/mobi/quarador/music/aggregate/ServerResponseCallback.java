/*
 * Handles a content-server response for ServerContentManager and applies newer content to the
 * playlist and preferences. a reads the body bytes when c lies in 200 to 299, decodes them with
 * the body's named charset or l.c, and posts the rest to the main looper of the manager's context.
 * There the text is decrypted with CryptoUtil and its content version is checked. Only a version
 * above the stored one replaces the song list, the web video items and the three social links
 * before syncSongs runs. The stored version is written by syncSongs, not here, so a newer version
 * is applied again on each response until one sync completes.
 */
package mobi.quarador.music.aggregate;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.c.a.a.l;
import com.c.a.ab;
import com.c.a.ah;
import com.c.a.aj;
import com.c.a.i;

import java.nio.charset.Charset;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.crypto.CryptoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class ServerResponseCallback implements i {
    /**
     * Shared with the posted runnable, which writes rawJson, serverVersion and songs on it.
     */
    final ServerContentManager manager;
    Handler handler;

    public ServerResponseCallback(ServerContentManager serverContentManager) {
        manager = serverContentManager;
        // manager.context must be set before construction; posted work runs on that context's main
        // looper.
        handler = new Handler(manager.context.getMainLooper());
    }

    @Override
    public final void a(ah response)
    {
        try
        {
            boolean success;
            byte bytes[];
            Charset charset;
            // Example: c of 204 counts as success, while 199 or 300 skip all processing and log
            // nothing.
            if(response.c >= 200 && response.c < 300)
                success = true;
            else
                success = false;
            if(success)
            {
                aj body = response.g;
                bytes = body.d();
                ab mediaType = body.a();
                if(mediaType != null)
                {
                    // l.c is the fallback when there is no media type or it names no charset. An
                    // unknown charset name makes Charset.forName throw, which the outer catch
                    // logs.
                    charset = l.c;
                    if(mediaType.a != null)
                        charset = Charset.forName(mediaType.a);
                } else
                {
                    charset = l.c;
                }
                final String str = new String(bytes, charset.name());
                // The code inside run executes later on the main thread, so the outer catch does
                // not cover exceptions thrown there.
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        String decodedString = null;

                        try {
                            // A decryption failure is logged and leaves decodedString null, which
                            // ends the runnable.
                            if (!TextUtils.isEmpty(str)) {
                                    decodedString = CryptoUtil.decrypt(str);
                            }
                        } catch (Exception ex) {
                            Log.e("ServerContent", "onResponse1 - Exception: " + ex);
                        }

                        if (!TextUtils.isEmpty(decodedString)) {
                            // This compares the raw text str, not the decrypted text, so a raw
                            // body of exactly fail plus a newline stops here.
                            if ("fail\n".equals(str)) return;

                            manager.rawJson = decodedString;
                            if (!TextUtils.isEmpty(manager.rawJson)) {
                                manager.serverVersion = manager.getServerContentVersion();
                                int prevContentVersion = manager.preferences.getInt(ServerContentManager.contentVersionKey, 0);
                                // Example: with 3 stored and 4 from the server the update is
                                // applied; a server value of 3, or 0 from an unreadable version,
                                // does nothing.
                                if (manager.serverVersion > prevContentVersion) {
                                    try {
                                        // parse raw json as object
                                        JSONObject json = new JSONObject(manager.rawJson);

                                        // get basic content info
                                        String artist = json.getString("artist");
                                        String albumName = json.getString("album");
                                        new StringBuilder("version: ")
                                                .append(manager.contentVersion)
                                                .append(", artist: ")
                                                .append(artist)
                                                .append(", album: ")
                                                .append(albumName);

                                        // get song list
                                        manager.songs.clear();
                                        // songs was cleared just before this. A JSONException from
                                        // here on leaves it empty or partly refilled, and returns
                                        // before removeOwnEntries and syncSongs.
                                        JSONArray songList = json.getJSONArray("song_list");
                                        int songCount = songList.length();
                                        for (int i = 0; i < songCount; i++) {
                                            // for each song, get meta data
                                            JSONObject song = songList.getJSONObject(i);
                                            String songName = song.getString("song_name");
                                            String idStr = song.getString("id");
                                            // app_song_id is kept as text in genre, while id is
                                            // parsed into duration, the field syncSongs matches
                                            // on.
                                            String indexStr = song.getString("app_song_id");
                                            String songPath = song.getString("song_path");
                                            String lyricPath = song.getString("android_lyric_path");
                                            new StringBuilder("Song")
                                                    .append(i)
                                                    .append(" - id: ")
                                                    .append(idStr)
                                                    .append(", index: ")
                                                    .append(indexStr)
                                                    .append(", songName: ")
                                                    .append(songName)
                                                    .append(", songPath: ")
                                                    .append(songPath)
                                                    .append(", lyricPath: ")
                                                    .append(lyricPath);

                                            // create playlist entry for this song
                                            PlaylistEntry entry = new PlaylistEntry(
                                                    manager.packageName,
                                                    albumName,
                                                    songName,
                                                    true,
                                                    true,
                                                    0,
                                                    songPath
                                            );

                                            // update entry with remaining online data
                                            entry.genre = indexStr;
                                            if (idStr != null) {
                                                // id must be numeric; a non-numeric id throws
                                                // NumberFormatException, which is not a
                                                // JSONException.
                                                entry.duration = Integer.valueOf(idStr);
                                            }
                                            entry.extra = lyricPath;

                                            // add to song list
                                            manager.songs.add(entry);
                                        }

                                        // clear old social content
                                        SharedPreferences.Editor editor = manager.preferences.edit();
                                        // list_size is zeroed before the new social list is read,
                                        // so a failure below leaves getLocalSocialItems returning
                                        // no items.
                                        editor.putInt(ServerContentManager.youtubeDataPrefix + "list_size", 0);
                                        editor.apply();

                                        // get new online social content
                                        JSONObject socialList = json.getJSONObject("social_list");

                                        // get webvideo content
                                        JSONArray webvideoList = socialList.getJSONArray("webvideo");
                                        int webvideoSize = webvideoList.length();

                                        // for each update webvideo social item with online data
                                        ArrayList<SocialItem> items = new ArrayList<>();
                                        for (int i = 0; i < webvideoSize; i++) {
                                            JSONObject value = webvideoList.getJSONObject(i);
                                            SocialItem item = new SocialItem();
                                            item.keyId = value.getString("webvideo_keyid");
                                            item.title = value.getString("webvideo_title");
                                            item.content = value.getString("webvideo_content");
                                            item.type = value.getString("webvideo_type");
                                            items.add(item);
                                        }

                                        // save new social items
                                        manager.saveSocialItems(items);

                                        // set extra sharing from online data
                                        String twitterLink = socialList.getJSONObject("twitter")
                                                .getString("twitter_link");
                                        String facebookLink = socialList.getJSONObject("facebook")
                                                .getString("facebook_link");
                                        String instagramLink = socialList.getJSONObject("instagram")
                                                .getString("instagram_link");
                                        new StringBuilder("setPrefSocialLinkData - twitter: ")
                                                .append(twitterLink)
                                                .append(", facebook: ")
                                                .append(facebookLink)
                                                .append(", instagram: ")
                                                .append(instagramLink);
                                        editor = manager.preferences.edit();
                                        // Each prefix is used as the whole preference key, with no
                                        // index added.
                                        editor.putString(ServerContentManager.twitterDataPrefix, twitterLink);
                                        editor.putString(ServerContentManager.facebookDataPrefix, facebookLink);
                                        editor.putString(ServerContentManager.instagramDataPrefix, instagramLink);
                                        editor.apply();
                                    } catch (JSONException ex) {
                                        Log.e("ServerContent", "parseServerContent - JSONException: " + ex);
                                        return;
                                    }

                                    // This runs after the try, and only when parsing completed.
                                    if (manager.songs.size() > 0) {
                                            // Own entries are removed only when the new list has
                                            // songs, so an empty song_list leaves them in place;
                                            // syncSongs then inserts the new songs.
                                            PlaylistManager.getInstance().removeOwnEntries();
                                    }
                                    manager.syncSongs();
                                }
                            }
                        }
                    }
                });
            }
        } catch(Exception ex)
        {
            Log.e("ServerContent", "onResponse2 - Exception: " + ex);
        }
    }
}
