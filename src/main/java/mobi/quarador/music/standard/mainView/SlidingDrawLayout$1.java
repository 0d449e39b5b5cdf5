/*
 * Starts a search when the search field fires an editor action. A non-empty query fills the shared
 * SearchSession and opens a cancellable progress dialog. It then builds a new SearchController
 * with its callback and runs a QueryTask on the query. The return value tells the framework
 * whether the event was consumed.
 */
package mobi.quarador.music.standard.mainView;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.aggregate.search.SearchController$1;
import mobi.quarador.music.aggregate.search.SearchSessionCallback;
import mobi.quarador.music.aggregate.search.SearchCancelListener;
import mobi.quarador.music.aggregate.search.SearchController;
import mobi.quarador.music.aggregate.search.QueryTask;
import mobi.quarador.music.aggregate.search.SearchSession;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.MainActivity;

public final class SlidingDrawLayout$1
    implements android.widget.TextView.OnEditorActionListener
{

    final SlidingDrawLayout layout;

    public SlidingDrawLayout$1(SlidingDrawLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
            // Accepts IME_ACTION_SEARCH (3), IME_ACTION_DONE (6) or the key-down of Enter
            // (KEYCODE_ENTER 66 with ACTION_DOWN 0). For IME actions the event can be null, hence
            // the null check. Only key-down counts, so one Enter press starts one search, not two.
            if(actionId == 3 || actionId == 6 || event != null && event.getAction() == 0 && event.getKeyCode() == 66)
            {
                String query = layout.searchEditText.getText().toString();
                // An empty query still returns true below, so the key is consumed, but no search
                // runs and the keyboard stays open.
                if(!TextUtils.isEmpty(query))
                {
                    SlidingDrawLayout.hideSoftKeyboard(layout);
                    SearchSession session = SearchSession.getInstance();
                    Context context = session.context = layout.context;
                    // The keyword is lowercased, so "Rock" and "ROCK" send the same query.
                    session.keyword = query.toLowerCase();
                    session.cancelled = false;
                    session.completed = false;
                    session.playlist = PlaylistManager.getInstance().entries;
                    // The dialog is indeterminate and cancellable; cancelling it runs
                    // SearchCancelListener with this session.
                    session.progressDialog = ProgressDialog.show(MainActivity.getAppContext(), "", context.getString(R.string.searching), true, true);
                    session.progressDialog.setOnCancelListener(new SearchCancelListener(session));
                    session.controller = new SearchController(session.context);
                    // The callback is assigned before execute below, so it is in place before the
                    // task starts.
                    session.controller.callback = new SearchSessionCallback(session);
                    SearchController controller = session.controller;
                    String sessionQuery = session.keyword;
                    controller.queryTask = new QueryTask(controller, new SearchController$1(controller));
                    // The task takes its parameters in this order: account, package name, query.
                    controller.queryTask.execute(new String[]{controller.account, controller.packageName, sessionQuery});
                }
                handled = true;
            }
        return handled;
    }
}
