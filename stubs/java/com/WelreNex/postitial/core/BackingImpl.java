// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the launcher registered for both LaunchEvents; with no ad network it has no ad to show.
package com.WelreNex.postitial.core;

import android.content.Context;

import app.threading.SafeExecutorService;

import com.WelreNex.ad.format.AdSession;
import com.WelreNex.config.model.AdSource;

import java.util.List;

final class BackingImpl implements Launcher, Backing {

    private final Context context;
    private final SafeExecutorService executor;
    private final CachingModuleLoader<?, ?> loader;
    private final PostitialManager manager;
    private final Configuration<String, String> configuration;
    private final ListenerSet listeners;
    private final TaskDispatcher dispatcher;
    private final CachedValue<List<AdSource>> pendingConfigs;
    private int requestedOrientation;

    BackingImpl(final Context context, final SafeExecutorService executor, final CachingModuleLoader<?, ?> loader,
            final PostitialManager manager, final PermissionListener permissionListener,
            final ActivityListener activityListener, final ViewListener viewListener,
            final ResultListener resultListener, final CloseListener closeListener,
            final Configuration<String, String> configuration, final ListenerSet listeners,
            final TaskDispatcher dispatcher, final CachedValue<List<AdSource>> pendingConfigs) {
        this.context = context;
        this.executor = executor;
        this.loader = loader;
        this.manager = manager;
        this.configuration = configuration;
        this.listeners = listeners;
        this.dispatcher = dispatcher;
        this.pendingConfigs = pendingConfigs;
    }

    /** New ad sources arrived; loading their modules needs the ad network, so nothing is loaded. */
    void refresh() {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void launch(final LaunchEvent event, final app.threading.Converter<Void, Boolean> booleanCallback,
            final app.threading.Converter<Void, Void> reloadCallback) {
        booleanCallback.convert(false);
    }

    @Override
    public void preload(final LaunchEvent event) {
    }

    @Override
    public AdSession createSession() {
        return new AdSession(new NullResultCallback());
    }

    @Override
    public void setRequestedOrientation(final int requestedOrientation) {
        this.requestedOrientation = requestedOrientation;
    }
}
