// Adapter onto the real OkHttp 2.7.5: the request body that RequestBody.create(MediaType, ByteString) makes, under its obfuscated name.
package com.c.a;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import d.g;
import okio.BufferedSink;

public final class ag$1 extends RequestBody {

    private final RequestBody body;

    public ag$1(ab contentType, g content) {
        body = RequestBody.create(contentType.mediaType, content.a);
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
