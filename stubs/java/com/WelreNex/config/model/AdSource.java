// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): a partner ad source from the ad server config (also what the code calls PartnerAdSource).
package com.WelreNex.config.model;

import java.io.Serializable;
import java.util.List;

public final class AdSource implements Serializable {

    private final int sourceTypeId;
    private final int partnerAdSourceId;
    private final String accountId;
    private final int priority;
    private final int refreshInterval;
    private final List<Integer> adTypePriority;
    private final int triggerId;
    private final int firstPercentage;
    private final int subsequentPercentage;
    private final boolean kitkatRmEnable;

    public AdSource(final int sourceTypeId, final int partnerAdSourceId, final String accountId, final int priority,
            final int refreshInterval, final List<Integer> adTypePriority, final int triggerId,
            final int firstPercentage, final int subsequentPercentage, final boolean kitkatRmEnable) {
        this.sourceTypeId = sourceTypeId;
        this.partnerAdSourceId = partnerAdSourceId;
        this.accountId = accountId;
        this.priority = priority;
        this.refreshInterval = refreshInterval;
        this.adTypePriority = adTypePriority;
        this.triggerId = triggerId;
        this.firstPercentage = firstPercentage;
        this.subsequentPercentage = subsequentPercentage;
        this.kitkatRmEnable = kitkatRmEnable;
    }

    public int getSourceTypeId() { return sourceTypeId; }

    public int getPartnerAdSourceId() { return partnerAdSourceId; }

    /** The partner ad source id, as the log converters read it. */
    public int getId() { return partnerAdSourceId; }

    public String getAccountId() { return accountId; }

    public int getPriority() { return priority; }

    public int getRefreshInterval() { return refreshInterval; }

    public List<Integer> getAdTypePriority() { return adTypePriority; }

    public List<Integer> getAdTypePriorityList() { return adTypePriority; }

    public int getTriggerId() { return triggerId; }

    public int getFirstPercentage() { return firstPercentage; }

    public int getSubsequentPercentage() { return subsequentPercentage; }

    public boolean isKitkatRmEnable() { return kitkatRmEnable; }
}
