// Adapter onto the real OkHttp 2.7.5: HttpUrl under its obfuscated name (b = parse).
package com.c.a;

import com.squareup.okhttp.HttpUrl;

public final class x {

    /** The real URL. */
    public final HttpUrl a;

    private x(HttpUrl url) {
        a = url;
    }

    /** parse: null when the URL is not http or https, or not well formed. */
    public static x b(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? null : new x(parsed);
    }
}
