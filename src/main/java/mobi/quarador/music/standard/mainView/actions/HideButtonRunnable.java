/*
 * Runnable that hides the given button when run, keeping its layout space; the stored page
 * reference is not used by run.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.View;
import android.widget.ImageButton;

final class HideButtonRunnable implements Runnable {
	/**
	 * Held only; run uses just the button.
	 */
	final MainPageFragment page;
	private ImageButton button;

	public HideButtonRunnable(MainPageFragment mainPageFragment,
			ImageButton rightChoose) {
		page = mainPageFragment;
		button = rightChoose;
	}

	@Override
	public final void run() {
		button.setVisibility(View.INVISIBLE);
	}
}
