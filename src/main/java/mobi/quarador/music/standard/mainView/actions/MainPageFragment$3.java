/*
 * Dismiss listener for a share popup that sets both given buttons to INVISIBLE, so the next click
 * on either mode button takes its INVISIBLE case and shows the toggle again.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

final class MainPageFragment$3 implements PopupWindow.OnDismissListener {

    final ImageButton textButton;
    final ImageButton imageButton;
    final MainPageFragment fragment;

    MainPageFragment$3(final MainPageFragment fragment, final ImageButton textButton, final ImageButton imageButton) {
        this.fragment = fragment;
        this.textButton = textButton;
        this.imageButton = imageButton;
    }

    @Override
    public final void onDismiss() {
        textButton.setVisibility(View.INVISIBLE);
        imageButton.setVisibility(View.INVISIBLE);
    }
}
