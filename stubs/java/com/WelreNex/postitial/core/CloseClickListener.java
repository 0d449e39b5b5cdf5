// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the overlay close button finishes the activity.
package com.WelreNex.postitial.core;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    private final OverlayBuilder owner;

    CloseClickListener(final OverlayBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.host.run();
    }
}
