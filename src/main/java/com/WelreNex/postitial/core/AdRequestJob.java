package com.WelreNex.postitial.core;

import com.WelreNex.config.model.AdSource;

import java.io.Serializable;

/**
 * Wrapper for requesting an ad.
 *
 */
public class AdRequestJob extends EventJob implements Serializable {
    /**
     * Fields are package-private and final; converters read them directly.
     */
    final int sourceId;

    final String label;

    final int triggerEventId;

    /**
     * For this job to be stored by Java serialization, source must be serializable as well.
     */
    final AdSource source;
    
    final long timestampMillis;
    
    final int adTypeId;
    
    final int priority;

    /**
     * Constructs a new ad request job
     *
     * @param source    Immutable representation of the partner ad source to be used for this request
     */
    @SuppressWarnings("unchecked")
    public AdRequestJob(
            final AdSource source, 
            final int priority,
            final long timestampMillis,
            final int triggerEventId, 
            final int adTypeId, 
            final int sourceId, 
            final String label) {
        this.sourceId = sourceId;
        this.label = label;
        this.triggerEventId = triggerEventId;
        this.source = source;
        this.timestampMillis = timestampMillis;
        this.adTypeId = adTypeId;
        this.priority = priority;
    }
}
