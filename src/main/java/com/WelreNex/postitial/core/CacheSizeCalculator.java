/*
 * Measures the SDK's cache paths under the configuration folder and returns the largest single
 * length found. It throws once any entry is longer than 50,000,000 bytes, and InitTask uses that
 * exception to set a reset flag. Each path is resolved through FileLocator and walked recursively.
 * When debug toasts are on, the result is also shown on the main thread.
 */
package com.WelreNex.postitial.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import com.WelreNex.ad.format.BaseAdFormat;
import logging.api.Logger;

public final class CacheSizeCalculator {
	private static final Logger logger = new DefaultLogger();

	/**
	 * Returns the largest size of any of the cache files and their contents; throws if one is too big.
	 */
	static long computeCacheSize(Context context) throws Exception {
		
		long master = 0;

		final Set<String> subDirs = new HashSet<String>();
		
		subDirs.add("postitial-configuration/postitial-assets");		
		
		subDirs.add("postitial-configuration/positial-log-event-job-cache-json");
		
		subDirs.add("postitial-configuration/positial-log-event-list-cache-json");
		
	
		subDirs.add("postitial-configuration/positial-config-job-cache-json");
		
		subDirs.add("postitial-configuration/positial-config-list-cache-json");

		
		subDirs.add("postitial-configuration");		
		
		subDirs.add("postitial-configuration/positial-log-impression-job-cache");
		
		subDirs.add("postitial-configuration/positial-log-impression-list-cache");
		subDirs.add("postitial-configuration/positial-log-suitable-job-cache");
		subDirs.add("postitial-configuration/positial-log-suitable-list-cache");
		subDirs.add("postitial-configuration/positial-log-requested-job-cache");
		subDirs.add("postitial-configuration/positial-log-requested-list-cache");
		subDirs.add("postitial-configuration/positial-log-retrieved-job-cache");
		subDirs.add("postitial-configuration/positial-log-retrieved-list-cache");
		subDirs.add("postitial-configuration/positial-log-timeout-job-cache");
		subDirs.add("postitial-configuration/positial-log-timeout-list-cache");

		// Example: entries of 4096, 120 and 80000 bytes give master 80000. Any entry over the
		// limit ends the loop with an exception instead.
		for(final String s: subDirs) {
			
			final File f = FileLocator.locate(s, context);
			
			final long cand = computeFileSize(f);
			
			if(cand > master) master = cand;
		}
		
		// A toast has to be created on the main looper, so it is posted there instead of being
		// shown from this thread.
		if(BaseAdFormat.SHOW_DEBUG_TOASTS) new Handler(Looper.getMainLooper()).post(new SizeToastTask(context, master));
		
		return master;
	}

	private static long computeFileSize(File f) throws Exception {
		long m = 0;
		
		m = f.length();
		
		// The limit is checked on this entry's own length before recursing, so an oversized child
		// is caught when its parent walks into it.
		if (f.length() > 50000000) { throw new Exception("TOO BIG"); }
		
		if(f.isDirectory()) {
		
			for(final File F: f.listFiles()) {
				
				final long cand = computeFileSize(F);
				
				if(cand > m) m = cand;
			}
		}

		return m;
	}
	
}
