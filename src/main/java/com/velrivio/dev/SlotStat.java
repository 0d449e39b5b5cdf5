package com.velrivio.dev;

/**
 * Slot Stat
 */
public final class SlotStat {
    public int duration = 0;

    public int count = 0;
}
