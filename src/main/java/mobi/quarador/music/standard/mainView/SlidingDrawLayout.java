/*
 * Sliding drawer holding the search field, a static playlist view and search icon, and optional
 * open and close callbacks. The setters only store callbacks, which SlidingDrawLayout$2 and $3
 * read when the drawer opens or closes. The static hideSoftKeyboard is shared by those handlers
 * and the search and swipe handlers.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import mobi.quarador.music.aggregate.listview.ExpandablePlaylist;
import mobi.quarador.music.standard.util.SlidingDrawerBase;

public class SlidingDrawLayout extends SlidingDrawerBase {

    /**
     * Kept from the constructor; hideSoftKeyboard and the search handler use it to reach system
     * services and strings.
     */
    public Context context;
    public static ExpandablePlaylist playlistView;
    public static ImageView searchIcon;
    public EditText searchEditText;

    OpenListener openListener;
    CloseListener closeListener;

    // hides the soft keyboard shown for the search field
    static void hideSoftKeyboard(SlidingDrawLayout layout) {
        ((InputMethodManager) layout.context.getSystemService("input_method"))
                .hideSoftInputFromWindow(layout.searchEditText.getWindowToken(), 0);
    }

    public SlidingDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setIOnOpenListener(OpenListener listener) {
        openListener = listener;
    }

    public void setIOnCloseListener(CloseListener listener) {
        closeListener = listener;
    }




}
