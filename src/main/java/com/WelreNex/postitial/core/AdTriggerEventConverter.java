/*
 * Turns an AdTriggerJob into a LogEntry for BatchedJobRunner, which picks this converter by the
 * job's class. The job's millisecond timestamp becomes a UTC text stamp, and its trigger event id
 * is the only parameter.
 */
package com.WelreNex.postitial.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import logging.api.Logger;

/**
 * Transforms {@link com.WelreNex.postitial.core.AdTriggerJob} into a {@link com.WelreNex.postitial.core.LogEntry}.
 *
 */
public final class AdTriggerEventConverter implements
        JobConverter<AdTriggerJob> {
    private static final Logger LOG = new DefaultLogger();
    
    private static DateFormat dayFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    static {
        // Both formatters must use UTC for the appended "Z" to be accurate; without this the
        // device's default zone would be printed.
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final LogEntry convert(final AdTriggerJob job) {
        Date date = new Date(job.timestampMillis);
        // Milliseconds are dropped, so 1500 ms gives "1970-01-01T00:00:01Z".
        String UTCTime = dayFormat.format(date) + "T" + timeFormat.format(date)
                + "Z";

        List<LogParameter> parameters = new ArrayList<LogParameter>();
        parameters.add(new LogParameter("AdTriggeringEventId", String
                .valueOf(job.triggerEventId)));
        return new LogEntry(
                parameters,
                job.jobTypeId,
                UTCTime,
                1,
                Utils.getDefaultLabel(),
                190);
    }
}
