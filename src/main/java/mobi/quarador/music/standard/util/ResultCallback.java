/*
 * Single-method callback through which the network helpers hand back a response string.
 */
package mobi.quarador.music.standard.util;

public interface ResultCallback {
    void onResult(String result);
}
