// Adapter onto the real OkHttp 2.7.5: FormEncodingBuilder under its obfuscated name; b is its form buffer, a its content type.
package com.c.a;

import com.squareup.okhttp.FormEncodingBuilder;

import java.io.IOException;

import d.d_2;

public final class t {

    /** The form content type, application/x-www-form-urlencoded. */
    public static final ab a = new ab(com.squareup.okhttp.MediaType.parse("application/x-www-form-urlencoded"));

    /** The encoded form so far. */
    public final d_2 b = new d_2();

    /** add: appends name=value, each encoded by the real FormEncodingBuilder. */
    public t a(String name, String value) {
        if (b.b > 0) {
            b.a.writeByte('&');
        }
        try {
            new FormEncodingBuilder().add(name, value).build().writeTo(b.a);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.b = b.a.size();
        return this;
    }
}
