package com.WelreNex.postitial.core;

import java.io.Serializable;

/**
 * Wrapper for executing an ad request.
 *
 */
public class AdTriggerJob extends EventJob implements Serializable {
    /**
     * Read by AdTriggerEventConverter.
     */
    final int triggerEventId;
    
    final int jobTypeId;
    
    final long timestampMillis;

    /**
     * Constructs a new ad request job
     *
     * @param triggerEventId    The event that triggered this executor thread.
     * @param timestampMillis   The trigger's timestamp.
     * @param jobTypeId Identifies the type of log job.
     */
    public AdTriggerJob(
            final long timestampMillis,
            final int jobTypeId,
            final int triggerEventId) {
        this.triggerEventId = triggerEventId;
        
        this.jobTypeId = jobTypeId;
        
        this.timestampMillis = timestampMillis;
    }

}
