/*
 * Wraps a service implementation in a dynamic proxy of the given interface. Calls on the public
 * service field go through a ProxyHandler built from the real service and the executor.
 */
package app.proxy;

import com.WelreNex.postitial.core.DefaultLogger;
import com.WelreNex.postitial.core.ProxyHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

public final class ServiceProxyFactory<Interface extends ProxyService> {

    public static logging.api.Logger getLogger() {
        return logger;
    }

    private static final logging.api.Logger logger = new DefaultLogger();

    public final Interface service;

    public ServiceProxyFactory(final Executor executor, final Interface realService, final Class<Interface> type) {

        // Only realService is checked for null here; the executor and type are passed on as given.
        if (realService == null) {
            throw new NullPointerException("<RunOnUIDisplay><1>, Class cannot be null");
        }
        // The proxy is defined in this class's loader, so the interface type must be visible from
        // that loader, or newProxyInstance throws IllegalArgumentException.
        final ClassLoader loader = getClass().getClassLoader();
        final InvocationHandler handler = new ProxyHandler(realService, executor, (byte) 0);
        // The unchecked cast holds because the proxy implements exactly the interface named by
        // type.
        this.service = (Interface) Proxy.newProxyInstance(loader, new Class<?>[] {type}, handler);
    }
}
