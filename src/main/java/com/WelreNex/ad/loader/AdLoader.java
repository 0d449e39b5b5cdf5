/*
 * Request handler for AdRequest that funnels registering a controller, loading and handling
 * requests onto one serial queue. The default constructor stacks a SerialQueueExecutor over a
 * WrappingExecutor over a single-thread executor, so every task is wrapped and runs on one
 * background thread. registerCallback, load and handle only enqueue a task and return. The
 * controller is kept in a volatile field that the static accessors read and write.
 */
package com.WelreNex.ad.loader;

import app.request.RequestHandler;
import app.threading.SerialQueueExecutor;
import app.threading.WrappingExecutor;

import com.WelreNex.ad.format.AdController;
import com.WelreNex.postitial.core.AdRequest;
import com.WelreNex.postitial.core.ArticonLoadTask;
import com.WelreNex.postitial.core.DefaultLogger;
import com.WelreNex.postitial.core.LoadTask;
import com.WelreNex.postitial.core.StateCheckTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AdLoader extends RequestHandler<AdRequest> {

    private static final logging.api.Logger logger = new DefaultLogger();

    /**
     * This is the same object as the inherited executor field; both refer to the serial queue.
     */
    private final Executor executor2;

    /**
     * volatile, so a controller written on one thread is seen by tasks running on the worker
     * thread.
     */
    public volatile AdController callback;

    public static AdController getCallback(final AdLoader loader) {
        return loader.callback;
    }

    /**
     * Returns the controller it stores, so assignment and use fit in one expression.
     */
    public static AdController setCallback(final AdLoader loader, final AdController callback) {
        loader.callback = callback;
        return callback;
    }

    public static logging.api.Logger getLogger() {
        return logger;
    }

    public AdLoader() {
        this(new SerialQueueExecutor(new WrappingExecutor(Executors.newSingleThreadExecutor())));
    }

    /**
     * The public constructor is the only caller, so the base class and this field always get the
     * same serial queue.
     */
    private AdLoader(final SerialQueueExecutor executor) {
        super(AdRequest.class, executor);
        this.executor2 = executor;
    }

    public final void registerCallback(final AdController callback) {

        // The task receives this loader and the controller; this method does not set callback
        // itself.
        executor2.execute(new ArticonLoadTask(this, callback));
    }

    public final void load() {
        executor2.execute(new LoadTask(this));
    }

    @Override
    public final void handle(final AdRequest request) {
        // The check is queued behind any earlier register or load tasks, so it runs after them.
        this.executor2.execute(new StateCheckTask(this, request));
    }
}
