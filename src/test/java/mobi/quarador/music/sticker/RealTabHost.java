package mobi.quarador.music.sticker;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's ShadowTabHost keeps tabs in a list of its own and
 * finds the TabWidget only through an Activity, which the FragmentTabHost of StickerPanel (inside
 * a pager fragment, not yet attached) does not reach.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets TabSpec keep its own indicator and content too. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
