/*
 * Click handler that switches the share screen into image mode and updates the share-target icon
 * beside the toggle button. The branch is picked from the "chooseWhich" preference and the
 * toggle's visibility. Coming from text mode, the handler shows the toggle if needed and shows the
 * saved image target's icon. Repeated clicks in image mode flip the toggle and icon between shown
 * and hidden. The saved target is matched against SharingPagerManager.articonItems by package and
 * activity name, and every click ends by storing "image" as the mode.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.View;
import android.widget.ImageButton;

import java.util.Iterator;

import mobi.quarador.music.standard.articon.ArticonItem;

final class MainPageFragment$2 implements View.OnClickListener {

    /**
     * Only VISIBLE and INVISIBLE have cases, so if this button is GONE neither view changes and
     * only the mode is saved.
     */
    final ImageButton toggleButton;
    final ImageButton shareIcon;
    final MainPageFragment fragment;

    MainPageFragment$2(final MainPageFragment fragment, final ImageButton toggleButton, final ImageButton shareIcon) {
        this.fragment = fragment;
        this.toggleButton = toggleButton;
        this.shareIcon = shareIcon;
    }

    @Override
    public final void onClick(View view) {
        // This reads the mode left by the previous click, since the new value is stored only at
        // the end; a missing key reads as "" and takes the else branch, as image mode does.
        if (SharingPagerManager.sharePrefs.getString("chooseWhich", "").equals("text")) {
            switch (toggleButton.getVisibility()) {
                case View.VISIBLE: {
                    // The toggle stays shown; each item whose package and activity names both
                    // match the saved target sets the icon, so with several matches the last one
                    // wins.
                    Iterator iterator = SharingPagerManager.articonItems.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        ArticonItem articonitem = (ArticonItem) iterator.next();
                        String s = SharingPagerManager.sharePrefs.getString("imageSharing", "");
                        String s1 = SharingPagerManager.sharePrefs.getString("imageSharingActiveName", "");
                        // If a target is saved but no item matches, the icon is not touched here
                        // and keeps whatever it showed before.
                        if (articonitem.packageName.equals(s) && articonitem.activityName.equals(s1)) {
                            shareIcon.setImageDrawable(articonitem.icon);
                            shareIcon.setVisibility(View.VISIBLE);
                        }
                    } while (true);
                    // With no saved image target, the icon is hidden so the
                    // previous mode's icon is not left showing.
                    if (SharingPagerManager.sharePrefs.getString("imageSharing", "").equals(""))
                        shareIcon.setVisibility(View.INVISIBLE);
                    break;
                }
                // From a hidden toggle the toggle is shown, and the icon only when an image target
                // is saved and found in the list; otherwise the icon keeps its prior state.
                case View.INVISIBLE: {
                    toggleButton.setVisibility(View.VISIBLE);
                    if (!SharingPagerManager.sharePrefs.getString("imageSharing", "").equals("")) {
                        Iterator iterator1 = SharingPagerManager.articonItems.iterator();
                        do {
                            if (!iterator1.hasNext())
                                break;
                            ArticonItem articonitem1 = (ArticonItem) iterator1.next();
                            String s2 = SharingPagerManager.sharePrefs.getString("imageSharing", "");
                            String s3 = SharingPagerManager.sharePrefs.getString("imageSharingActiveName", "");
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
                    // A second click while already in image mode hides both controls; a third
                    // shows them again.
                    toggleButton.setVisibility(View.INVISIBLE);
                    shareIcon.setVisibility(View.INVISIBLE);
                    break;
                case View.INVISIBLE:
                    toggleButton.setVisibility(View.VISIBLE);
                    if (!SharingPagerManager.sharePrefs.getString("imageSharing", "").equals("")) {
                        Iterator iterator2 = SharingPagerManager.articonItems.iterator();
                        do {
                            if (!iterator2.hasNext())
                                break;
                            ArticonItem articonitem2 = (ArticonItem) iterator2.next();
                            String s4 = SharingPagerManager.sharePrefs.getString("imageSharing", "");
                            String s5 = SharingPagerManager.sharePrefs.getString("imageSharingActiveName", "");
                            if (articonitem2.packageName.equals(s4) && articonitem2.activityName.equals(s5)) {
                                shareIcon.setImageDrawable(articonitem2.icon);
                                shareIcon.setVisibility(View.VISIBLE);
                            }
                        } while (true);
                    }
                    break;
            }
        }
        // Stored after every branch, including the GONE case, so the next click always takes the
        // image-mode path.
        SharingPagerManager.sharePrefsEditor.putString("chooseWhich", "image");
        SharingPagerManager.sharePrefsEditor.apply();
    }
}
