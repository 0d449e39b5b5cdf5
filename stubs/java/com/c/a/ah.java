// Adapter onto the real OkHttp 2.7.5: Response under its obfuscated name; c is its code, g its body.
package com.c.a;

import com.squareup.okhttp.Response;

public final class ah {

    /** The HTTP status code. */
    public final int c;

    /** The body. */
    public final aj g;

    ah(Response response) {
        c = response.code();
        g = new aj(response.body());
    }
}
