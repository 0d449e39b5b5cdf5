// Adapter onto the real OkHttp 2.7.5: Request.Builder under its obfuscated name (a(url), a(method, body), a() = build).
package com.c.a;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public final class af {

    private final Request.Builder builder = new Request.Builder();

    /** url */
    public af a(x url) {
        builder.url(url.a);
        return this;
    }

    /** method */
    public af a(String method, RequestBody body) {
        builder.method(method, body);
        return this;
    }

    /** build */
    public ae a() {
        return new ae(builder.build());
    }
}
