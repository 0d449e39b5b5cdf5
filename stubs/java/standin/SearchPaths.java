// Stand-in server path of the playlist search: /service/stream_search answers with the
// entries of the server's own catalogue (apps of the series and SoundCloud tracks) whose title
// holds the keyword, in the form SearchController$1 reads, encrypted like every reply.
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobi.quarador.music.standard.crypto.CryptoUtil;

public final class SearchPaths {

    /** The catalogue, in the order replies list it: {type, title, icon, url, id}. */
    public static final List<Map<String, Object>> catalogue = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** Every search form that reached the server (decrypted), in order. */
    public static final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** While true the search answers 500, as a server in trouble does. */
    public static volatile boolean down;

    static {
        app("quarador.android.a032brycevine", "Bryce Vine");
        app("quarador.android.a033vinesisters", "The Vine Sisters");
        app("quarador.android.a034grapevine", "Grapevine Band");
        track(1001, "Bryce Vine - Drew Barrymore");
        track(1002, "Bryce Vine - Sour Patch Kids");
        track(1003, "The Vine Sisters - Summer Rain");
        track(1004, "Grapevine Band - Heard It");
        track(1005, "Vine Street Live");
        track(1006, "Night Drive");
    }

    private SearchPaths() {
    }

    static void app(String packageName, String title) {
        entry("app", title, "https://play.google.com/store/apps/details?id=" + packageName, packageName);
    }

    /** A SoundCloud track, by its page URL (https://soundcloud.com/<slug of the title>). */
    static void track(int id, String title) {
        String slug = title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
        entry("soundcloud", title, "https://soundcloud.com/" + slug, String.valueOf(id));
    }

    @SuppressWarnings("unchecked")
    private static void entry(String type, String title, String url, String id) {
        JSONObject item = new JSONObject();
        item.put("type", type);
        item.put("title", title);
        item.put("icon", null);
        item.put("url", url);
        item.put("id", id);
        catalogue.add(item);
    }

    static void install(StandInServer server) {
        server.path("/service/stream_search", (exchange, body) -> {
            Map<String, String> form = StandInServer.decryptForm(new String(body, StandardCharsets.UTF_8));
            forms.add(form);
            if (down) {
                StandInServer.reply(exchange, 500, "search unavailable");
                return;
            }
            String keyword = String.valueOf(form.get("keyword")).toLowerCase(Locale.ROOT);
            JSONArray found = new JSONArray();
            synchronized (catalogue) {
                for (Map<String, Object> item : catalogue) {
                    if (!keyword.isEmpty() && ((String) item.get("title")).toLowerCase(Locale.ROOT).contains(keyword)) {
                        found.add(item);
                    }
                }
            }
            StandInServer.reply(exchange, 200, CryptoUtil.encrypt(found.toJSONString()));
        });
    }
}
