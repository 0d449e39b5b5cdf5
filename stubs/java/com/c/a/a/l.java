// Adapter onto the real OkHttp 2.7.5: internal Util under its obfuscated name (c = UTF_8).
package com.c.a.a;

import java.nio.charset.Charset;

public final class l {

    public static final Charset c = com.squareup.okhttp.internal.Util.UTF_8;
}
