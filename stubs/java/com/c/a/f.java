// Adapter onto the real OkHttp 2.7.5: Call under its obfuscated name; a is its client, b whether it was executed.
package com.c.a;

import com.squareup.okhttp.Call;

public class f extends Call {

    /** The client. */
    public final ac a;

    /** Executed: set under the call's lock by the caller before it enqueues. */
    public boolean b;

    public f(ac client, ae request) {
        super(client, request.a);
        a = client;
    }
}
