/*
 * Turns an AdTypeListJob into a LogEntry for the batched log runner. It carries the trigger event
 * id and the ad type priority list as text parameters, beside a UTC stamp built from the job's
 * milliseconds.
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
 * Transforms {@link com.WelreNex.postitial.core.AdTypeListJob} into a {@link com.WelreNex.postitial.core.LogEntry}.
 *
 */
public final class AdTypeListEventConverter implements
        JobConverter<AdTypeListJob> {
    private static final Logger LOG = new DefaultLogger();
    
    private static final DateFormat dayFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static final DateFormat timeFormat = new SimpleDateFormat(
            "HH:mm:ss");

    static {
        // UTC here keeps the literal "Z" suffix correct.
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final LogEntry convert(final AdTypeListJob job) {
        Date date = new Date(job.timestampMillis);
        String UTCTime = dayFormat.format(date) + "T" + timeFormat.format(date)
                + "Z";

        List<LogParameter> parameters = new ArrayList<LogParameter>();
        parameters.add(new LogParameter(
                "AdTriggeringEventId", String.valueOf(job.triggerEventId)));
        // The priority list is joined with commas in list order, so [3, 1, 2] is sent as "3,1,2".
        parameters.add(new LogParameter(
                "AdTypePriorityList", ListJoiner.join(job.adTypePriorityList, ",")));
        // jobTypeId comes from the job, while 28 and 190 are fixed in this converter.
        return new LogEntry(parameters,
                job.jobTypeId,
                UTCTime,
                28,
                Utils.getDefaultLabel(),
                190);
    }
}
