/*
 * Click handler that opens the share popup matching the saved mode, the text popup for "text" and
 * the image popup for "image", while any other value, including an unset one, opens nothing.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.Gravity;
import android.view.View;

import mobi.quarador.music.standard.util.SharePopupWindow;

final class MainPageFragment$4 implements View.OnClickListener {

    final SharePopupWindow textPopup;
    final SharePopupWindow imagePopup;
    final MainPageFragment fragment;

    MainPageFragment$4(final MainPageFragment fragment, final SharePopupWindow textPopup, final SharePopupWindow imagePopup) {
        this.fragment = fragment;
        this.textPopup = textPopup;
        this.imagePopup = imagePopup;
    }

    @Override
    public final void onClick(View view) {
        int ai[] = new int[2];
        view.getLocationOnScreen(ai);
        // With Gravity.NO_GRAVITY the offsets are screen coordinates from the top-left; on a
        // 1080x1920 screen the popup goes at x = (int)(1080 * 0.05) = 54 and y = 1920 / 10 = 192.
        if (SharingPagerManager.sharePrefs.getString("chooseWhich", "").equals("text"))
            textPopup.showAtLocation(view, Gravity.NO_GRAVITY, (int) (SharingPagerManager.screenWidth * 0.05), SharingPagerManager.screenHeight / 10);
        else if (SharingPagerManager.sharePrefs.getString("chooseWhich", "").equals("image"))
            imagePopup.showAtLocation(view, Gravity.NO_GRAVITY, (int) (SharingPagerManager.screenWidth * 0.05), SharingPagerManager.screenHeight / 10);
    }
}
