/*
 * CacheSizeCalculator posts this to the main looper when debug toasts are on. It shows the largest
 * measured length, in bytes, as a short toast.
 */
package com.WelreNex.postitial.core;

import android.content.Context;
import android.widget.Toast;

final class SizeToastTask implements Runnable {

	private Context context;
	private long size;

	SizeToastTask(Context context, long master) {
		this.context = context;
		this.size = master;
	}

	@Override
	public final void run() {
		Toast toast = Toast.makeText(context, "B: " + size, Toast.LENGTH_SHORT);
		toast.show();
		
	}

}
