// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): one logged ad event.
package com.WelreNex.postitial.core;

import java.util.List;

public final class LogEntry {

    final List<LogParameter> parameters;
    final int sequence;
    final String time;
    final int eventCode;
    final String label;
    final int sourceId;

    public LogEntry(final List<LogParameter> parameters, final int sequence, final String time, final int eventCode,
            final String label, final int sourceId) {
        this.parameters = parameters;
        this.sequence = sequence;
        this.time = time;
        this.eventCode = eventCode;
        this.label = label;
        this.sourceId = sourceId;
    }
}
