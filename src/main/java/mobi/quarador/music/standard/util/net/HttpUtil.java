package mobi.quarador.music.standard.util.net;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.util.ServerApi;
import mobi.quarador.music.standard.util.exception.StickerException;

/**
 * Blocking form posts to the app's servers, in the form of ServerApi.sendPostEncrypt: every key
 * and value is encrypted with CryptoUtil, and the reply is returned decrypted. Callers run these
 * off the main thread.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /**
     * The EMS server, the one ServerApi posts to.
     */
    public static String getBaseUrl() {
        return ServerApi.serverUrl;
    }

    /**
     * Returns the decrypted reply, or null when the server answers "fail". A status other than
     * 200 or a reply that cannot be decrypted throws StickerException.
     */
    public static String request(String url, Map<String, String> params) throws StickerException, IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // as in sendPostEncrypt, a pair that cannot be encrypted (a null value) is left out
            try {
                String pair = URLEncoder.encode(CryptoUtil.encrypt(entry.getKey()), "UTF-8") + "="
                        + URLEncoder.encode(CryptoUtil.encrypt(entry.getValue()), "UTF-8");
                if (body.length() != 0) {
                    body.append("&");
                }
                body.append(pair);
            } catch (Exception e) {
                continue;
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(body.toString());
            out.flush();
            out.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new StickerException();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                reply.append(line);
            }
            reader.close();

            if ("fail".equals(reply.toString())) {
                return null;
            }
            try {
                return CryptoUtil.decrypt(reply.toString());
            } catch (Exception e) {
                throw new StickerException();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * request for callers that cannot handle its exceptions: any failure gives null.
     */
    public static String post(String url, Map<String, String> params) {
        try {
            return request(url, params);
        } catch (StickerException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
