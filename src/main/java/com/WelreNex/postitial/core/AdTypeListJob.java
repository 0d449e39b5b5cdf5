package com.WelreNex.postitial.core;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper for the ad type priority list.
 *
 */
public class AdTypeListJob extends EventJob implements Serializable {
    /**
     * Stored as passed, not copied, so later changes by the caller appear in the logged entry.
     */
    final List<Integer> adTypePriorityList;
    
    final long timestampMillis;
    
    final int jobTypeId;

    final int triggerEventId;

    /**
     * Constructs a new ad request job
     *
     * @param triggerId         The event that triggered the request.
     * @param timestampMillis   The trigger's timestamp.
     * @param jobTypeId         Identifies the type of log job.
     * @param adTypePriorityList The priority list of ad types.
     */
    public AdTypeListJob(
            final int triggerId,
            final long timestampMillis,
            final int jobTypeId,
            final List<Integer> adTypePriorityList) {
        this.adTypePriorityList = adTypePriorityList;
        this.jobTypeId = jobTypeId;
        this.timestampMillis = timestampMillis;
        this.triggerEventId = triggerId;
    }
}
