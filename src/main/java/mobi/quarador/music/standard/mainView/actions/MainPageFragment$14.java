/*
 * Touch listener on the scroll view that retires the scroll hint: when a touch ends with the view
 * scrolled away from the top, it hides SharingPagerManager.imageDemoDown and saves two preference
 * flags. It never consumes the event.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.MotionEvent;
import android.view.View;

import mobi.quarador.music.standard.util.ScrollViewExt;

final class MainPageFragment$14 implements View.OnTouchListener {

    final ScrollViewExt scrollView;
    final MainPageFragment fragment;

    MainPageFragment$14(final MainPageFragment fragment, final ScrollViewExt scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            default:
                break;
            // Action 1 is MotionEvent.ACTION_UP, so the check runs once per gesture, when the
            // finger lifts.
            case 1:
                // Once the user has scrolled down, hide the scroll hint for good
                if (scrollView.getScrollY() > 0) {
                    if (SharingPagerManager.imageDemoDown.getVisibility() == View.VISIBLE)
                        SharingPagerManager.imageDemoDown.setVisibility(View.GONE);
                    // Both keys are set together and saved with apply(), which writes
                    // asynchronously.
                    SharingPagerManager.prefsEditor.putBoolean("image_demo_down_gone", true);
                    SharingPagerManager.prefsEditor.putBoolean("temp_image_demo_down_gone", true);
                    SharingPagerManager.prefsEditor.apply();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the scroll view still handles the touch
        // and scrolls normally.
        return false;
    }
}
