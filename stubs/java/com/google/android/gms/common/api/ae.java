// Stand-in for a Google Play services lifecycle-fragment connection request (obfuscated com.google.android.gms.common.api.ae): a managed client and its failure listener.
package com.google.android.gms.common.api;

public final class ae extends ad {
    final j listener;

    public ae(g client, j listener, byte unused) {
        super(client);
        this.listener = listener;
    }
}
