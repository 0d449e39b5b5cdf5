// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): turns an AdRequestJob into a LogEntry, as the other job converters do.
package com.WelreNex.postitial.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class AdRequestEventConverter implements JobConverter<AdRequestJob> {

    /** Event code of an impression (the other converters use 1, 19, 20, 28); the real value is unknown. */
    static final int IMPRESSION_CODE = 2;

    private static final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    static {
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public LogEntry convert(final AdRequestJob job) {
        final Date date = new Date(job.timestampMillis);
        final String time = dayFormat.format(date) + "T" + timeFormat.format(date) + "Z";
        final List<LogParameter> parameters = new ArrayList<LogParameter>();
        parameters.add(new LogParameter("AdTriggeringEventId", String.valueOf(job.triggerEventId)));
        parameters.add(new LogParameter("PartnerAdSourceId", String.valueOf(job.source.getId())));
        parameters.add(new LogParameter("AdTypeId", String.valueOf(job.adTypeId)));
        parameters.add(new LogParameter("AdTypePriorityList", ListJoiner.join(job.source.getAdTypePriorityList(), ",")));
        return new LogEntry(parameters, job.priority, time, IMPRESSION_CODE, job.label, job.sourceId);
    }
}
