// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): loads the close button image off the main thread and shows the button with it.
package com.WelreNex.postitial.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import app.threading.SafeHandler;

final class CloseButtonLoader implements Runnable {

    private final AssetBridge bridge;
    private final SafeHandler handler;
    private final ImageButton button;

    CloseButtonLoader(final AssetBridge bridge, final SafeHandler handler, final ImageButton button) {
        this.bridge = bridge;
        this.handler = handler;
        this.button = button;
    }

    @Override
    public void run() {
        final Bitmap image = bridge.loadBitmap("close-button.png");
        if (image != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    button.setImageBitmap(image);
                    button.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
