/*
 * Each report runs on its own new thread, so the caller does not wait. D and R pass unchanged to
 * ErrorReportTask.
 */
package com.WelreNex.postitial.core;

import android.content.Context;

import logging.api.Logger;

public final class CrashReporter {

	static final Logger logger = new DefaultLogger();

	public static void reportError(final Throwable e, final Context ctx, String D, String R) {		
		new Thread(new ErrorReportTask(ctx, e, D, R)).start();		
	}
}
