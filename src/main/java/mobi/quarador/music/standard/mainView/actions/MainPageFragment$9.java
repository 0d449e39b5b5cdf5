/*
 * Editor-action listener for the search box that runs a web search in the fragment's WebView: on
 * the IME search action with non-empty text, it counts an "R18" event, loads a Google search URL
 * for the text, clears the box and hides the clear control. Other actions, or the search action on
 * an empty box, change nothing.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.quarador.music.standard.application.SysApplication;

final class MainPageFragment$9 implements TextView.OnEditorActionListener {

    final MainPageFragment fragment;
    final AutoCompleteTextView searchBox;
    final LinearLayout clearLayout;

    MainPageFragment$9(final MainPageFragment fragment, final AutoCompleteTextView searchBox, final LinearLayout clearLayout) {
        this.fragment = fragment;
        this.searchBox = searchBox;
        this.clearLayout = clearLayout;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyevent) {
        // 3 is the IME "search" action
        if (i == 3 && !searchBox.getText().toString().isEmpty()) {
            SysApplication.incrementTrackingCount("R18");
            // Uri.encode percent-escapes the query, so "a b&c" is sent as q=a%20b%26c and cannot
            // break the URL.
            fragment.webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(searchBox.getText().toString()));
            // The box is cleared and the clear control hidden only after a search is
            // sent.
            searchBox.setText("");
            clearLayout.setVisibility(View.GONE);
        }
        // false is returned even after a search, so the action is not reported as consumed.
        return false;
    }
}
