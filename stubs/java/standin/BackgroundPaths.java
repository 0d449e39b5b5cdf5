// Stand-in server paths of the background jobs: push registration (/EM/reg), the media
// files an alerting push names (/alert/<name>, /alert/moved/<name> answers with a redirect to it),
// the achievement calls (/EMS/ubc, /EMS/chkins, /EMS/fan), the banner setting and images
// (/LocalPackageAPI/bannerSetting/<density>/<file>, /bannerimg/<name>) and the banner page's
// landing-page pings (/TW_WAP/ldp/). What they received is kept here.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundPaths {

    /** The query of every /EM/reg call (push registration), in order. */
    public static final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());
    /** Badges reported to /EMS/ubc, as "account|packagename|badgeid", in order. */
    public static final List<String> badges = Collections.synchronizedList(new ArrayList<String>());
    /** Check-ins per account: the album_type of each. */
    public static final Map<String, List<String>> checkIns = new ConcurrentHashMap<String, List<String>>();
    /** Fan count per account. */
    public static final Map<String, Integer> fans = new ConcurrentHashMap<String, Integer>();
    /** Files under /alert/ and /bannerimg/: name -> bytes. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** Banner setting files: file name -> JSON (any density folder). */
    public static final Map<String, String> bannerSettings = new ConcurrentHashMap<String, String>();
    /** Every path under /alert/, /bannerimg/ and /LocalPackageAPI/ that was asked for, in order. */
    public static final List<String> fetched = Collections.synchronizedList(new ArrayList<String>());
    /** The query of every landing-page ping, in order. */
    public static final List<String> landingPings = Collections.synchronizedList(new ArrayList<String>());

    private BackgroundPaths() {
    }

    static void install(final StandInServer server) {
        server.path("/EM/reg", new StandInServer.Raw() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                registrations.add(exchange.getRequestURI().getRawQuery());
                StandInServer.reply(exchange, 200, "registered");
            }
        });
        server.ems("ubc", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                badges.add(form.get("account") + "|" + form.get("packagename") + "|" + form.get("badgeid"));
                return "OK";
            }
        });
        server.ems("chkins", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                StringBuilder json = new StringBuilder("[");
                List<String> types = checkIns.get(String.valueOf(form.get("account")));
                for (int i = 0; types != null && i < types.size(); i++) {
                    json.append(i == 0 ? "" : ",").append("{\"album_type\":\"").append(types.get(i)).append("\"}");
                }
                return json.append("]").toString();
            }
        });
        server.ems("fan", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                Integer count = fans.get(String.valueOf(form.get("account")));
                return "{\"Response\":" + (count == null ? 0 : count) + "}";
            }
        });
        StandInServer.Raw file = new StandInServer.Raw() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                String path = exchange.getRequestURI().getPath();
                fetched.add(path);
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (path.startsWith("/alert/moved/")) {
                    exchange.getResponseHeaders().set("Location", server.url() + "/alert/" + name);
                    exchange.sendResponseHeaders(302, -1);
                    exchange.close();
                    return;
                }
                byte[] bytes = path.startsWith("/LocalPackageAPI/") ? bytesOf(bannerSettings.get(name)) : files.get(name);
                if (bytes == null) {
                    StandInServer.reply(exchange, 404, "not found");
                    return;
                }
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
        server.path("/alert/", file);
        server.path("/bannerimg/", file);
        server.path("/LocalPackageAPI/bannerSetting/", file);
        server.path("/TW_WAP/ldp/", new StandInServer.Raw() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                landingPings.add(exchange.getRequestURI().getRawQuery());
                StandInServer.reply(exchange, 200, "<html></html>");
            }
        });
    }

    private static byte[] bytesOf(String text) {
        return text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A one-column remote banner page (page 2 in both orientations) with the given image names. */
    public static String bannerSetting(String base, String... images) {
        StringBuilder infos = new StringBuilder("[");
        for (int i = 0; i < images.length; i++) {
            infos.append(i == 0 ? "" : ",").append("{\"bannerId\":").append(i + 1).append(",\"filePath\":\"").append(base)
                    .append("/bannerimg/").append(images[i]).append("\",\"sortOrder\":").append(i)
                    .append(",\"bannerType\":\"middle\",\"targetLink\":\"").append(base).append("/apps/").append(i + 1)
                    .append("\",\"packageName\":\"quarador.android.remote").append(i + 1).append("\"}");
        }
        infos.append("]");
        String page = "{\"bannerType\":\"middle\",\"layoutType\":\"list\",\"pageId\":2,\"pageName\":\"cross\",\"bannerInfosList\":[" + infos + "]}";
        return "{\"versionControl\":\"1\",\"pageLayout\":[[" + page + "],[" + page + "]]}";
    }
}
