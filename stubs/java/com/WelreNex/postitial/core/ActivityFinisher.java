// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): finishes the PostitialActivity.
package com.WelreNex.postitial.core;

final class ActivityFinisher implements Runnable {

    final PostitialActivity activity;

    ActivityFinisher(final PostitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
