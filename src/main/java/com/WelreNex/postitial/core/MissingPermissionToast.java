/*
 * Runnable meant to be posted to the main thread that shows a long toast naming one missing
 * permission. The context and permission text are read only when it runs.
 */
package com.WelreNex.postitial.core;

import android.content.Context;
import android.widget.Toast;

public final class MissingPermissionToast implements Runnable {
	private Context context;
	private String permission;

	public MissingPermissionToast(Context ctx, String string) {
		this.context = ctx;
		this.permission = string;
	}

	@Override
	public final void run() {
		Toast toast = Toast.makeText(context, "Missing Permission: " + permission, Toast.LENGTH_LONG);
		toast.show();
	}
}
