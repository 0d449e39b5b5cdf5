// Stand-in server paths of the music jobs: the favourites upload (/EMS/favu), the
// SoundCloud resolve call (/resolve.json) and the audio files that resolved tracks stream from
// (/stream/<file>): the app's stream songs (tracks) and the SoundCloud tracks of the search
// catalogue (SearchPaths). The favourites are kept per account and app for /EMS/fava (favouritesOf).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MusicPaths {

    /** Favourite songs per account and app ("account|packagename"), as the songlist JSON sent to /EMS/favu. */
    public static final Map<String, String> favourites = new ConcurrentHashMap<String, String>();

    /** The SoundCloud tracks the server knows: page URL -> the audio file it streams. */
    public static final Map<String, String> tracks = new ConcurrentHashMap<String, String>();

    /** The audio files under /stream/: name -> bytes. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    private MusicPaths() {
    }

    public static String favouritesOf(String account, String packageName) {
        String songs = favourites.get(account + "|" + packageName);
        return songs == null ? "[]" : songs;
    }

    static void install(final StandInServer server) {
        // The artist's tracks (the app's stream songs, R.array.stream_url) and their files.
        tracks.put("https://soundcloud.com/brycevine/stream-one", "stream_01.wav");
        tracks.put("https://soundcloud.com/brycevine/stream-two", "stream_02.wav");
        files.put("stream_01.wav", tone(440));
        files.put("stream_02.wav", tone(660));

        server.ems("favu", new StandInServer.Ems() {
            @Override
            public String answer(Map<String, String> form) {
                if (form.get("account") == null || form.get("songlist") == null) {
                    return null;
                }
                favourites.put(form.get("account") + "|" + form.get("packagename"), form.get("songlist"));
                return form.get("account") + "[OK]";
            }
        });

        server.path("/resolve.json", new StandInServer.Raw() {
            @Override
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                // Only the url parameter is read; a client_id or OAuth token, which SoundCloud's
                // API requires on resolve calls, is neither read nor checked here.
                String url = query(exchange.getRequestURI(), "url");
                String file = url == null ? null : tracks.get(url);
                synchronized (SearchPaths.catalogue) {
                    for (Map<String, Object> item : SearchPaths.catalogue) {
                        if (file == null && "soundcloud".equals(item.get("type")) && item.get("url").equals(url)) {
                            file = "track_" + item.get("id") + ".wav";
                            files.putIfAbsent(file, tone(550));
                        }
                    }
                }
                if (file == null) {
                    StandInServer.reply(exchange, 404, "{\"errors\":[{\"error_message\":\"404 - Not Found\"}]}");
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                StandInServer.reply(exchange, 200, "{\"kind\":\"track\",\"permalink_url\":\"" + url
                        + "\",\"stream_url\":\"" + server.url() + "/stream/" + file + "\"}");
            }
        });

        server.path("/stream/", new StandInServer.Raw() {
            @Override
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                byte[] audio = files.get(exchange.getRequestURI().getPath().substring("/stream/".length()));
                if (audio == null) {
                    StandInServer.reply(exchange, 404, "not found");
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "audio/wav");
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, audio.length);
                exchange.getResponseBody().write(audio);
                exchange.close();
            }
        });
    }

    private static String query(URI uri, String name) throws Exception {
        String raw = uri.getRawQuery();
        if (raw == null) {
            return null;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** One second of a sine tone as 8 kHz 8-bit mono WAV. */
    static byte[] tone(int hertz) {
        int rate = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = ("RIFF----WAVEfmt ").getBytes(StandardCharsets.US_ASCII);
        out.write(header, 0, header.length);
        int[] fmt = {16, 0, 0, 0, 1, 0, 1, 0, rate & 0xff, rate >> 8, 0, 0, rate & 0xff, rate >> 8, 0, 0, 1, 0, 8, 0};
        for (int b : fmt) {
            out.write(b);
        }
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        out.write(rate & 0xff); out.write(rate >> 8); out.write(0); out.write(0);
        for (int i = 0; i < rate; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hertz * i / rate)));
        }
        byte[] wav = out.toByteArray();
        int riff = wav.length - 8;
        wav[4] = (byte) riff; wav[5] = (byte) (riff >> 8); wav[6] = (byte) (riff >> 16); wav[7] = 0;
        return wav;
    }
}
