/*
 * Click handler that switches the share screen into text mode, mirroring the image-mode handler
 * but with the "textSharing" keys. The branch is picked from the "chooseWhich" preference and the
 * toggle's visibility. Coming from image mode, the handler shows the toggle if needed and the
 * saved text target's icon. Repeated clicks in text mode flip the toggle and icon between shown
 * and hidden. The target is matched against SharingPagerManager.articonItems by package and
 * activity name, and "text" is saved as the mode on every click.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.View;
import android.widget.ImageButton;

import java.util.Iterator;

import mobi.quarador.music.standard.articon.ArticonItem;

final class MainPageFragment$5 implements View.OnClickListener {

    /**
     * Only VISIBLE and INVISIBLE are handled, so when this button is GONE only the mode is saved.
     */
    final ImageButton toggleButton;
    final ImageButton shareIcon;
    final MainPageFragment fragment;

    MainPageFragment$5(final MainPageFragment fragment, final ImageButton toggleButton, final ImageButton shareIcon) {
        this.fragment = fragment;
        this.toggleButton = toggleButton;
        this.shareIcon = shareIcon;
    }

    @Override
    public final void onClick(View view) {
        // The mode read here is the one left by the previous click; anything other than "image",
        // including an unset "", falls to the else branch.
        if (SharingPagerManager.sharePrefs.getString("chooseWhich", "").equals("image")) {
            switch (toggleButton.getVisibility()) {
                case View.VISIBLE: {
                    // Each item matching both names sets the icon, so with several matches the
                    // last wins; a saved target with no match leaves the icon as it was.
                    Iterator iterator = SharingPagerManager.articonItems.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;

                        ArticonItem articonitem = (ArticonItem) iterator.next();
                        String s = SharingPagerManager.sharePrefs.getString("textSharing", "");
                        String s1 = SharingPagerManager.sharePrefs.getString("textSharingActiveName", "");
                        if (articonitem.packageName.equals(s) && articonitem.activityName.equals(s1)) {
                            shareIcon.setImageDrawable(articonitem.icon);
                            shareIcon.setVisibility(View.VISIBLE);
                        }
                    } while (true);
                    // With no saved text target the icon is hidden, so the image target's icon
                    // does not stay on screen.
                    if (SharingPagerManager.sharePrefs.getString("textSharing", "").equals(""))
                        shareIcon.setVisibility(View.INVISIBLE);
                    break;
                }
                // From a hidden toggle the toggle is shown, and the icon only when a text target
                // is saved and found.
                case View.INVISIBLE: {
                    toggleButton.setVisibility(View.VISIBLE);
                    if (!SharingPagerManager.sharePrefs.getString("textSharing", "").equals("")) {
                        Iterator iterator1 = SharingPagerManager.articonItems.iterator();
                        do {
                            if (!iterator1.hasNext())
                                break;

                            ArticonItem articonitem1 = (ArticonItem) iterator1.next();
                            String s2 = SharingPagerManager.sharePrefs.getString("textSharing", "");
                            String s3 = SharingPagerManager.sharePrefs.getString("textSharingActiveName", "");
                            if (articonitem1.packageName.equals(s2) && articonitem1.activityName.equals(s3)) {
                                shareIcon.setImageDrawable(articonitem1.icon);
                                shareIcon.setVisibility(View.VISIBLE);
                            }
                        } while (true);
                    }
                    break;
                }
            }
        } else {
            switch (toggleButton.getVisibility()) {
                case View.VISIBLE:
                    // A repeat click in text mode hides both controls; the next one shows them
                    // again.
                    toggleButton.setVisibility(View.INVISIBLE);
                    shareIcon.setVisibility(View.INVISIBLE);
                    break;
                case View.INVISIBLE:
                    toggleButton.setVisibility(View.VISIBLE);
                    if (!SharingPagerManager.sharePrefs.getString("textSharing", "").equals("")) {
                        Iterator iterator2 = SharingPagerManager.articonItems.iterator();
                        do {
                            if (!iterator2.hasNext())
                                break;

                            ArticonItem articonitem2 = (ArticonItem) iterator2.next();
                            String s4 = SharingPagerManager.sharePrefs.getString("textSharing", "");
                            String s5 = SharingPagerManager.sharePrefs.getString("textSharingActiveName", "");
                            if (articonitem2.packageName.equals(s4) && articonitem2.activityName.equals(s5)) {
                                shareIcon.setImageDrawable(articonitem2.icon);
                                shareIcon.setVisibility(View.VISIBLE);
                            }
                        } while (true);
                    }
                    break;
            }
        }
        // Saved after every branch, so the following click always treats the screen as being in
        // text mode.
        SharingPagerManager.sharePrefsEditor.putString("chooseWhich", "text");
        SharingPagerManager.sharePrefsEditor.apply();
    }
}
