/*
 * Executor that runs each command through the activity's runOnUiThread, which runs it at once when
 * called on the UI thread and posts it otherwise.
 */
package app.threading;

import android.app.Activity;

import java.util.concurrent.Executor;

public final class UiExecutor implements Executor {

    private final Activity activity;

    public UiExecutor(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(final Runnable command) {
        this.activity.runOnUiThread(command);
    }
}
