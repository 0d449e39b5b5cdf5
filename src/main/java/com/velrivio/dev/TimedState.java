/*
 * Mutable holder for a count, timestamp, date and enabled flag, starting empty.
 */
package com.velrivio.dev;

import java.util.Date;

public final class TimedState {
	public int count;
	public long timestamp;
	public Date date;
	public boolean enabled;
	
	
	TimedState() {
		count = 0;
		timestamp = 0;
		date = null;
		enabled = false;
	}
}
