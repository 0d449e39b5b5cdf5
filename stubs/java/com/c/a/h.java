// Adapter onto the real OkHttp 2.7.5: the asynchronous call (Call.AsyncCall) under its obfuscated name.
package com.c.a;

public final class h {

    final f call;
    final i callback;

    /** The byte only marks the constructor, as in the code that calls it. */
    public h(f call, i callback, byte unused) {
        this.call = call;
        this.callback = callback;
    }
}
