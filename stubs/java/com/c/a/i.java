// Adapter onto the real OkHttp 2.7.5: Callback under its obfuscated name, with the response callback in its stripped form a(ah).
package com.c.a;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public interface i extends Callback {

    /** onResponse */
    void a(ah response);

    @Override
    default void onResponse(Response response) throws IOException {
        a(new ah(response));
    }

    /** The code has no failure callback: a failed call is dropped. */
    @Override
    default void onFailure(Request request, IOException e) {
    }
}
