package com.WelreNex.postitial.core;

import com.WelreNex.config.model.AdSource;

import java.io.Serializable;

/**
 * Wrapper for complete request execution data.
 *
 */
public class PartnerAdSourceJob extends EventJob implements Serializable {

    /**
     * Written as the last argument of the log entry.
     */
    final int sourceId;

    final String label;

    final int priority;

    /**
     * Must be non-null when converted, and serializable for the job to be persisted.
     */
    final AdSource source;
    
    final long timestampMillis;

    final int adTypeId;

    /**
     * Constructs a new ad request job
     *
     * @param source            Immutable representation of the partner ad source to be used for this request
     * @param timestampMillis   The time in millis at which this event occurred.
     * @param priority          An identifier for classifying the type of request
     * @param adTypeId          The ad type as an identifier, as defined in the config.
     * @param sourceId          The AdLog id of the source.
     * @param label             A String label used to identify the source.
     */
    @SuppressWarnings("unchecked")
    public PartnerAdSourceJob(
            final AdSource source, 
            final long timestampMillis, 
            final int priority, 
            final int adTypeId, 
            final int sourceId, 
            final String label) {
        this.sourceId = sourceId;
        this.label = label;
        this.priority = priority;
        this.source = source;
        this.timestampMillis = timestampMillis;
        this.adTypeId = adTypeId;
    }
}
