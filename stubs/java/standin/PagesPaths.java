// Stand-in server paths of the main pager's pages and the content sync: the content
// server (/service/resource: the artist's current content, encrypted like every reply), the files
// that content sync downloads (/content/<file>: songs and lyrics) and the search suggestions of
// the history page (/complete/search: XML computed from the query and the server's word list).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.quarador.music.standard.crypto.CryptoUtil;

public final class PagesPaths {

    /** The artist's content as the content server holds it; content_version grows with each change. */
    public static volatile int contentVersion = 0;
    public static volatile String artist = "Bryce Vine";
    public static volatile String album = "Server Album";
    /** Server songs: {id, song_name, song_path, album, artist, app_song_id, android_lyric_path}. */
    public static final List<Map<String, String>> songs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Web videos: {webvideo_keyid, webvideo_title, webvideo_content, webvideo_type}. */
    public static final List<Map<String, String>> videos = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static volatile String twitterLink = "https://twitter.com/brycevine";
    public static volatile String facebookLink = "https://www.facebook.com/brycevine";
    public static volatile String instagramLink = "https://instagram.com/brycevine";
    /** The files under /content/: name -> bytes (a song or lyric missing here answers 404). */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** Every content request form (decrypted), in order. */
    public static final List<Map<String, String>> contentForms = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Every /content/ file that was asked for, in order. */
    public static final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());
    /** Every suggestion query, in order. */
    public static final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    /** The words the suggestion service completes from. */
    public static final List<String> words = new ArrayList<String>(Arrays.asList("bryce vine", "bryce vine drew barrymore",
            "bryce vine sour patch kids", "bryce vine tour", "brooklyn", "music video", "music festival", "vine street"));

    private PagesPaths() {
    }

    /** Puts a song (and its file and lyric file) on the server and raises content_version. */
    public static void addSong(int id, String name, boolean withFile) {
        String file = "song_" + id + ".wav";
        String lyric = "lyric_" + id + ".txt";
        Map<String, String> song = new JSONObject();
        song.put("id", String.valueOf(id));
        song.put("song_name", name);
        song.put("album", album);
        song.put("artist", artist);
        song.put("app_song_id", String.valueOf(songs.size() + 1));
        song.put("song_path", "/content/" + file);
        song.put("android_lyric_path", "/content/" + lyric);
        songs.add(song);
        if (withFile) {
            files.put(file, MusicPaths.tone(300 + id % 500));
            files.put(lyric, ("Lyrics of " + name).getBytes(StandardCharsets.UTF_8));
        }
        contentVersion++;
    }

    /** Puts a web video on the server and raises content_version. */
    public static void addVideo(String keyId, String title, String content) {
        Map<String, String> video = new JSONObject();
        video.put("webvideo_keyid", keyId);
        video.put("webvideo_title", title);
        video.put("webvideo_content", content);
        video.put("webvideo_type", "youtube");
        videos.add(video);
        contentVersion++;
    }

    @SuppressWarnings("unchecked")
    static String content(String base) {
        JSONObject json = new JSONObject();
        json.put("content_version", String.valueOf(contentVersion));
        json.put("artist", artist);
        json.put("album", album);
        JSONArray list = new JSONArray();
        synchronized (songs) {
            for (Map<String, String> song : songs) {
                JSONObject item = new JSONObject();
                item.putAll(song);
                item.put("song_path", base + song.get("song_path"));
                item.put("android_lyric_path", base + song.get("android_lyric_path"));
                list.add(item);
            }
        }
        json.put("song_list", list);
        JSONObject social = new JSONObject();
        JSONArray webvideo = new JSONArray();
        webvideo.addAll(videos);
        social.put("webvideo", webvideo);
        social.put("twitter", link("twitter_link", twitterLink));
        social.put("facebook", link("facebook_link", facebookLink));
        social.put("instagram", link("instagram_link", instagramLink));
        json.put("social_list", social);
        return json.toJSONString();
    }

    @SuppressWarnings("unchecked")
    private static JSONObject link(String key, String url) {
        JSONObject link = new JSONObject();
        link.put(key, url);
        return link;
    }

    /** The suggestion XML: the words that start with the query (or hold it as a word start). */
    static String suggestions(String query) {
        String q = query.toLowerCase(Locale.ROOT).trim();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        if (!q.isEmpty()) {
            for (String word : words) {
                if (word.startsWith(q) || word.contains(" " + q)) {
                    xml.append("<CompleteSuggestion><suggestion data=\"").append(word).append("\"/></CompleteSuggestion>");
                }
            }
        }
        return xml.append("</toplevel>").toString();
    }

    static void install(final StandInServer server) {
        server.path("/service/resource", new StandInServer.Raw() {
            @Override
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                Map<String, String> form = StandInServer.decryptForm(new String(body, StandardCharsets.UTF_8));
                contentForms.add(form);
                if (form.get("packagename") == null) {
                    StandInServer.reply(exchange, 200, "fail\n");
                    return;
                }
                StandInServer.reply(exchange, 200, CryptoUtil.encrypt(content(server.url())));
            }
        });

        server.path("/content/", new StandInServer.Raw() {
            @Override
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                String name = exchange.getRequestURI().getPath().substring("/content/".length());
                downloads.add(name);
                byte[] bytes = files.get(name);
                if (bytes == null) {
                    StandInServer.reply(exchange, 404, "not found");
                    return;
                }
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });

        server.path("/complete/search", new StandInServer.Raw() {
            @Override
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                String q = "";
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    if (pair.startsWith("q=")) {
                        q = URLDecoder.decode(pair.substring(2), "UTF-8");
                    }
                }
                queries.add(q);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                StandInServer.reply(exchange, 200, suggestions(q));
            }
        });
    }
}
