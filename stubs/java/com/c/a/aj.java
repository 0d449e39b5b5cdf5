// Adapter onto the real OkHttp 2.7.5: ResponseBody under its obfuscated name (d = bytes, a = contentType).
package com.c.a;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public final class aj {

    private final ResponseBody body;

    aj(ResponseBody body) {
        this.body = body;
    }

    /** bytes */
    public byte[] d() throws IOException {
        return body.bytes();
    }

    /** contentType, or null */
    public ab a() {
        MediaType type = body.contentType();
        return type == null ? null : new ab(type);
    }
}
