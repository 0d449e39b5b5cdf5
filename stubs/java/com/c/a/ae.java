// Adapter onto the real OkHttp 2.7.5: Request under its obfuscated name.
package com.c.a;

import com.squareup.okhttp.Request;

public final class ae {

    /** The real request. */
    public final Request a;

    ae(Request request) {
        a = request;
    }
}
