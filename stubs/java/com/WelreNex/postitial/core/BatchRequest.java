// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): log entries sent in one request.
package com.WelreNex.postitial.core;

import java.util.List;

public final class BatchRequest {

    final String clientId;
    final List<LogEntry> entries;
    final String url;
    final String label;
    private final String hash;

    public BatchRequest(final String clientId, final List<LogEntry> entries, final String url, final String label, final String hash) {
        this.clientId = clientId;
        this.entries = entries;
        this.url = url;
        this.label = label;
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }
}
