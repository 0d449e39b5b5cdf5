/*
 * Executor that wraps every command in a WrappedRunnable before passing it to the delegate, which
 * decides the thread it runs on.
 */
package app.threading;

import com.WelreNex.postitial.core.DefaultLogger;
import com.WelreNex.postitial.core.WrappedRunnable;

import java.util.concurrent.Executor;

public final class WrappingExecutor implements Executor {

    public static final logging.api.Logger logger = new DefaultLogger();

    private final Executor delegate;

    public WrappingExecutor(final Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable command) {
        this.delegate.execute(new WrappedRunnable(command));
    }
}
