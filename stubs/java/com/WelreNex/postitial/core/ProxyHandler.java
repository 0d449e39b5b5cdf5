// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): calls the real service on the executor; the proxy call returns at once.
package com.WelreNex.postitial.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public final class ProxyHandler implements InvocationHandler {

    private final Object real;

    private final Executor executor;

    public ProxyHandler(final Object real, final Executor executor, final byte unused) {
        this.real = real;
        this.executor = executor;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(real, args);
                } catch (final Exception e) {
                    // the caller has gone on already
                }
            }
        });
        return null;
    }
}
