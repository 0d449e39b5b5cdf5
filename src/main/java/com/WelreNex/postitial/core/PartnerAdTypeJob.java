package com.WelreNex.postitial.core;

import com.WelreNex.config.model.AdSource;

import java.io.Serializable;

/**
 * Wrapper for complete request execution data.
 *
 */
public class PartnerAdTypeJob extends EventJob implements Serializable {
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
     * Constructs a new ad request job.
     * 
     * @param source The ad partner.
     * @param timestampMillis The time of creation.
     * @param priority The not-available priority.
     * @param adTypeId The ad type event id.
     * @param sourceId The ad server source id.
     * @param label The module label.
     */
    @SuppressWarnings("unchecked")
    public PartnerAdTypeJob(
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
