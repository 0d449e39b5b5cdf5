// Stand-in server: the app's servers rebuilt as one in-process HTTP server on 127.0.0.1 (a free
// port), answering every call from the request and its in-memory state. start() points the
// `quarador.server` setting at it; each area's `*Paths` class adds the paths its jobs call.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.quarador.music.standard.crypto.CryptoUtil;

public final class StandInServer {

    /** What an /EMS path answers: the decrypted form in, the plain reply out (null = "fail"). */
    public interface Ems {
        String answer(Map<String, String> form);
    }

    /** What another path answers: the whole exchange, with the request body already read. */
    public interface Raw {
        void serve(HttpExchange exchange, byte[] body) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Ems> ems = new ConcurrentHashMap<String, Ems>();
    private final Map<String, Raw> raw = new ConcurrentHashMap<String, Raw>();

    /** Hearts each account holds on the server. */
    public final Map<String, Double> hearts = new ConcurrentHashMap<String, Double>();
    /** Every query string that reached /TrackData/Receiver, in order. */
    public final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());
    /** Every /bannerLog/... path that was called, in order. */
    public final List<String> bannerLogs = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        MenuPaths.install(this);
        MusicPaths.install(this);
        SearchPaths.install(this);
        NotzzPaths.install(this);
        BackgroundPaths.install(this);
        StickerPaths.install(this);
        PagesPaths.install(this);
        StartPaths.install(this);
    }

    /** Starts a server and points the app's `quarador.server` setting at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        System.setProperty("quarador.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds or replaces what /EMS/<name> answers. */
    public void ems(String name, Ems answer) {
        ems.put("/EMS/" + name, answer);
    }

    /** Adds or replaces what the paths starting with prefix answer (the longest prefix wins). */
    public void path(String prefix, Raw answer) {
        raw.put(prefix, answer);
    }

    public double heartsOf(String account) {
        Double value = hearts.get(account);
        return value == null ? 0 : value;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.equals("/EM/checknet")) {
                reply(exchange, 200, "quarador connect success\n");
            } else if (path.equals("/TrackData/Receiver")) {
                tracked.add(query == null ? "" : query);
                reply(exchange, 200, "ok");
            } else if (path.startsWith("/bannerLog/")) {
                bannerLogs.add(path);
                reply(exchange, 200, "ok");
            } else if (ems.containsKey(path)) {
                String answer = ems.get(path).answer(decryptForm(new String(body, StandardCharsets.UTF_8)));
                reply(exchange, 200, answer == null ? "fail" : CryptoUtil.encrypt(answer));
            } else if (rawFor(path) != null) {
                rawFor(path).serve(exchange, body);
            } else {
                reply(exchange, 404, "not found");
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    private Raw rawFor(String path) {
        String best = null;
        for (String prefix : raw.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : raw.get(best);
    }

    /** The form ServerApi.sendPostEncrypt writes: each key and value encrypted, then URL-encoded. */
    public static Map<String, String> decryptForm(String body) throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = CryptoUtil.decrypt(URLDecoder.decode(pair.substring(0, eq), "UTF-8"));
            String value = CryptoUtil.decrypt(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            form.put(key, value);
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
