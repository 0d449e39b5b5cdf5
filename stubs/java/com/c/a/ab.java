// Adapter onto the real OkHttp 2.7.5: MediaType under its obfuscated name; a is its charset name (or null).
package com.c.a;

import com.squareup.okhttp.MediaType;

import java.nio.charset.Charset;

public final class ab {

    /** The real media type. */
    public final MediaType mediaType;

    /** The charset parameter, or null when there is none. */
    public final String a;

    public ab(MediaType mediaType) {
        this.mediaType = mediaType;
        Charset charset = mediaType.charset();
        this.a = charset == null ? null : charset.name();
    }
}
