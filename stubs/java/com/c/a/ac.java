// Adapter onto the real OkHttp 2.7.5: OkHttpClient under its obfuscated name; d is its dispatcher (a = enqueue).
package com.c.a;

import com.squareup.okhttp.OkHttpClient;

public class ac extends OkHttpClient {

    /** The dispatcher that runs asynchronous calls. */
    public final Dispatcher d = new Dispatcher();

    public static final class Dispatcher {

        /** enqueue: the real client runs the call on its dispatcher's threads and answers the callback there. */
        public void a(h asyncCall) {
            asyncCall.call.enqueue(asyncCall.callback);
        }
    }
}
