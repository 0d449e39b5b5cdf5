/*
 * Focus listener that hides the soft keyboard when its view loses focus, using that view's window
 * token with the activity's InputMethodManager; gaining focus does nothing.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class MainPageFragment$11 implements View.OnFocusChangeListener {

    final MainPageFragment fragment;

    MainPageFragment$11(final MainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        if (!flag)
            ((InputMethodManager) fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
