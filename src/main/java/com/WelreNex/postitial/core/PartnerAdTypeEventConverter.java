/*
 * Builds the same three parameters as PartnerAdSourceEventConverter from a PartnerAdTypeJob: the
 * source id, the ad type id and the source's priority list. It differs only in the constant 19
 * passed to LogEntry.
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
 * Transforms {@link com.WelreNex.postitial.core.PartnerAdTypeJob} into a {@link com.WelreNex.postitial.core.LogEntry}.
 *
 */
public final class PartnerAdTypeEventConverter implements
        JobConverter<PartnerAdTypeJob> {
    private static final Logger LOG = new DefaultLogger();
    
    private static final DateFormat dayFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static final DateFormat timeFormat = new SimpleDateFormat(
            "HH:mm:ss");

    static {
        // With UTC on both formatters, timestamp 0 prints as "1970-01-01T00:00:00Z" on any device.
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final LogEntry convert(final PartnerAdTypeJob job) {
        Date date = new Date(job.timestampMillis);
        String UTCTime = dayFormat.format(date) + "T" + timeFormat.format(date)
                + "Z";

        List<LogParameter> parameters = new ArrayList<LogParameter>();
        // The id and priority list are read from job.source, so it must be non-null; otherwise a
        // NullPointerException ends the batch conversion in sendBatch.
        parameters.add(new LogParameter(
                "PartnerAdSourceId", String.valueOf(job.source.getId())));
        parameters.add(new LogParameter(
                "AdTypeId", String.valueOf(job.adTypeId)));
        parameters.add(new LogParameter(
                "AdTypePriorityList", ListJoiner.join(job.source.getAdTypePriorityList(), ",")));
        // job.priority, job.label and job.sourceId are passed through unchanged.
        return new LogEntry(parameters,
                job.priority,
                UTCTime,
                19,
                job.label,
                job.sourceId);
    }
}
