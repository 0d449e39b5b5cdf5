/*
 * Text watcher that asks for search suggestions after each edit, starting a new SuggestionTask for
 * the owning fragment with the box's full current text.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class MainPageFragment$10 implements TextWatcher {

    final MainPageFragment fragment;

    MainPageFragment$10(final MainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // An edit that leaves the box empty, such as clearing it, starts no task.
        if (!TextUtils.isEmpty(editable.toString())) {
            new SuggestionTask(fragment).execute(editable.toString());
        }
    }
}
