/*
 * Checks whether a URL starts with http or https followed by soundcloud.com or api.soundcloud.com;
 * null and empty give false, and the match is case-sensitive.
 */
package mobi.quarador.music.aggregate;

import android.text.TextUtils;

public final class SoundCloudUtil {
    public static boolean isSoundCloudUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://soundcloud.com")
                || url.startsWith("https://soundcloud.com") || url.startsWith("http://api.soundcloud.com")
                || url.startsWith("https://api.soundcloud.com"));
    }
}
