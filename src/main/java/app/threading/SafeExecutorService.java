/*
 * Executor service that forwards every call to a delegate and wraps only the tasks passed to
 * execute in SafeRunnable. Tasks given to submit, invokeAll and invokeAny reach the delegate
 * unwrapped, so they behave exactly as on the delegate and their failures surface through the
 * returned futures. Shutdown and termination calls pass straight through, so this wrapper and the
 * delegate share one lifecycle.
 */
package app.threading;

import com.WelreNex.postitial.core.DefaultLogger;
import com.WelreNex.postitial.core.SafeRunnable;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SafeExecutorService implements ExecutorService {

    public static logging.api.Logger getLogger() {
        return logger;
    }

    private static final logging.api.Logger logger = new DefaultLogger();

    /**
     * This is the service that owns the threads; it is not checked for null, so any call on a null
     * delegate throws NullPointerException.
     */
    private final ExecutorService delegate;

    public SafeExecutorService(final ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable command) {
        // This is the only entry point that wraps the command before handing it over.
        this.delegate.execute(new SafeRunnable(command));
    }

    @Override
    public final void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    public final List<Runnable> shutdownNow() {
        // The delegate's list of never-run tasks is returned as is, so entries queued through
        // execute are SafeRunnable wrappers, not the original commands.
        return this.delegate.shutdownNow();
    }

    @Override
    public final boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override
    public final boolean awaitTermination(final long timeout, final TimeUnit unit) throws InterruptedException {
        // This reports whether the delegate finished within the timeout; it does not start a
        // shutdown by itself.
        return this.delegate.awaitTermination(timeout, unit);
    }

    @Override
    public final <T> Future<T> submit(final Callable<T> task) {
        // The callable is passed unwrapped, and any exception it throws is reported by the
        // Future's get as an ExecutionException.
        return this.delegate.submit(task);
    }

    @Override
    public final <T> Future<T> submit(final Runnable task, final T result) {
        return this.delegate.submit(task, result);
    }

    @Override
    public final Future<?> submit(final Runnable task) {
        // Unlike execute, this path does not wrap the runnable, so a failure shows up only through
        // the returned Future.
        return this.delegate.submit(task);
    }

    @Override
    public final <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        // This blocks until every task completes, exactly as the delegate does.
        return this.delegate.invokeAll(tasks);
    }

    @Override
    public final <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks, final long timeout,
        final TimeUnit unit) throws InterruptedException {
        return this.delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public final <T> T invokeAny(final Collection<? extends Callable<T>> tasks) throws InterruptedException,
        ExecutionException {
        // Returns the result of one task that completed without throwing; if none did, an
        // ExecutionException is thrown.
        return this.delegate.invokeAny(tasks);
    }

    @Override
    public final <T> T invokeAny(final Collection<? extends Callable<T>> tasks, final long timeout, final TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.invokeAny(tasks, timeout, unit);
    }
}
