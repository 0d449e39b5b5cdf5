/*
 * Base for handlers of one proxy service type that stores the type, its executor and a
 * ProxyLoader; subclasses define how a callback is handled.
 */
package app.request;

import app.proxy.ProxyService;
import app.threading.SerialQueueExecutor;

import com.WelreNex.postitial.core.ProxyLoader;

import java.util.concurrent.Executor;

public abstract class RequestHandler<T extends ProxyService> {

    public final ProxyLoader<T> loader;

    public final Class<T> type;

    public final Executor executor;

    public RequestHandler(final Class<T> type, final SerialQueueExecutor executor2) {

        this.executor = executor2;

        this.type = type;

        // getClass gives the concrete subclass, so the loader is created with the subclass's class
        // loader.
        this.loader = new ProxyLoader<T>(type, getClass().getClassLoader());
    }

    public abstract void handle(T callback);
}
