/*
 * Builds the content view for the ActivityFinisher's PostitialActivity: a full-screen black
 * overlay holding a centred vertical main pane and, if the OverlayMaker allows it, a 70 dp close
 * button in the top right corner. CloseButtonLoader loads the button image on a one-off
 * single-thread executor. Once the view is installed, the button is looked up again, wired to
 * CloseClickListener and hidden.
 */
package com.WelreNex.postitial.core;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.threading.SafeHandler;
import app.threading.WrappingExecutor;
import com.WelreNex.ad.ui.ids.ViewIds;
import com.WelreNex.ad.ui.overlay.OverlayMaker;

final class OverlayBuilder implements Runnable {
	final ActivityFinisher host;

	OverlayBuilder(ActivityFinisher activityFinisher) {
		host = activityFinisher;
	}

	@Override
	public final void run() {
		PostitialActivity sdk = host.activity;
		OverlayMaker overlaymaker = new OverlayMaker(
				host.activity);

		AssetBridge bridge = new AssetBridge(overlaymaker.context);

		ExecutorService loaderService = Executors.newSingleThreadExecutor();
		Executor executor = new WrappingExecutor(
				loaderService);
		SafeHandler handler = new SafeHandler(Looper.getMainLooper());

		RelativeLayout launcherOverlay = new RelativeLayout(overlaymaker.context);
		RelativeLayout.LayoutParams fillall_layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		launcherOverlay.setLayoutParams(fillall_layoutParam);
		launcherOverlay.setBackgroundColor(Color.BLACK);
		launcherOverlay.setId(ViewIds.OVERLAY);
		// The overlay takes no clicks or focus, while the main pane set up below is clickable and
		// focusable.
		launcherOverlay.setClickable(false);
		launcherOverlay.setFocusable(false);
		launcherOverlay.setFocusableInTouchMode(false);

		LinearLayout launcherMainPane = new LinearLayout(overlaymaker.context);
		RelativeLayout.LayoutParams mainPaneLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		launcherMainPane.setId(ViewIds.MAIN_PANE);
		// -1 is RelativeLayout.TRUE, which switches the rule on; the close button's two alignment
		// rules use it the same way.
		mainPaneLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		launcherMainPane.setClickable(true);
		launcherMainPane.setFocusable(true);
		launcherMainPane.setFocusableInTouchMode(true);
		launcherMainPane.setOrientation(LinearLayout.VERTICAL);
		launcherOverlay.addView(launcherMainPane, mainPaneLayoutParam);

		if (overlaymaker.showCloseButton) {
			ImageButton closeButton = new ImageButton(overlaymaker.context);
			closeButton.setId(ViewIds.CLOSE_BUTTON);
			RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(
					com.WelreNex.ad.ui.Dimensions.dpToPx(
							overlaymaker.context.getResources(), 70),
					com.WelreNex.ad.ui.Dimensions.dpToPx(
							overlaymaker.context.getResources(), 70));
			closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setFocusable(false);
			closeButton.setFocusableInTouchMode(false);
			// Padding is 15 dp on the left and bottom only, which pushes the image toward the top
			// right of its 70 dp box.
			closeButton.setPadding(
					com.WelreNex.ad.ui.Dimensions.dpToPx(
							overlaymaker.context.getResources(), 15), 0,
					0,
					com.WelreNex.ad.ui.Dimensions.dpToPx(
							overlaymaker.context.getResources(), 15));
			closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
			executor.execute(new CloseButtonLoader(bridge, handler, closeButton));
			launcherOverlay.addView(closeButton, closeButtonLayout);
		}
		// shutdown lets the image load already queued finish but accepts no new tasks, so the
		// worker thread ends afterwards. It runs even when nothing was queued.
		loaderService.shutdown();
		sdk.setContentView(launcherOverlay);

		// This lookup only works after setContentView. With no close button added it returns null,
		// and the listener step is skipped.
		ImageButton closeButton = (ImageButton) host.activity
				.findViewById(ViewIds.CLOSE_BUTTON);

		if (closeButton != null) {
			closeButton.setOnClickListener(new CloseClickListener(this));
			closeButton.setVisibility(View.GONE);
		}

	}
}
