/*
 * Wires the postitial components together in its constructor and then serves as the shared
 * registry of callback sets that the rest of the core reads. The constructor loads configuration
 * from a private app directory and creates a 15-thread pool and a main-looper handler. It then
 * builds the module host, the caching module loader, BackingImpl and LaunchController, passing
 * this manager into most of them. Activity and view callbacks are stored per priority and merged
 * into one set when read. Their getters and setters synchronize on this manager.
 */
package com.WelreNex.postitial.core;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.WelreNex.ad.loader.AdLoader;
import com.WelreNex.config.model.AdSource;
import com.WelreNex.postitial.activity.backing.OverlayClosingActivityImpl;

import app.proxy.ProxyService;
import app.request.RequestHandler;
import app.cache.loader.CacheLoader;
import app.cache.value.ValueHolder;
import app.collect.IdentitySet;
import app.threading.Converter;
import app.threading.SafeExecutorService;
import app.threading.SafeHandler;

import logging.api.Logger;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PostitialManager implements PostitialApi {

	static final Logger log = new DefaultLogger();
	
	final Configuration<String, String> configuration;
	final SafeExecutorService executor;

	ListenerSet listeners = new ListenerSet();

	/**
	 * Shared with BackingImpl. It is built around a FetchCallback, whose setValue triggers
	 * backing.refresh().
	 */
	CachedValue<List<AdSource>> pendingConfigs;
	
	private final Map<Integer, Set<CacheLoader<Activity, ? extends ProxyService>>> activityCallbacks = new HashMap<Integer, Set<CacheLoader<Activity, ? extends ProxyService>>>();
	private final Map<Integer, Set<RequestHandler<?>>> viewCallbacks = new HashMap<Integer, Set<RequestHandler<?>>>();
	private final Map<Integer, Set<CacheLoader<Activity, ? extends ProxyService>>> pendingActivityCallbacks = new HashMap<Integer, Set<CacheLoader<Activity, ? extends ProxyService>>>();
	private final Map<Integer, Set<RequestHandler<?>>> pendingViewCallbacks = new HashMap<Integer, Set<RequestHandler<?>>>();
	private final AdLoader permissions = new AdLoader();
	private ActivityLifecycleGuard manager;

	/**
	 * FetchCallback reads this field whenever a value arrives, so that path works only after the
	 * constructor has assigned it.
	 */
	protected final BackingImpl backing;
	
	public PostitialManager(final Context context, final Converter<Void, Throwable> uncaughtExceptionConverter) {

		// getDir creates the directory when it is missing. The name is fixed, so every instance in
		// one app uses the same configuration directory.
		final File configFile = context.getDir("postitial-configuration", Context.MODE_PRIVATE);
		configuration = ConfigurationLoader.load(configFile);
		
		// A fixed pool of 15 threads, wrapped and shared with BackingImpl. The single-thread
		// service below is separate and feeds TaskDispatcher and LaunchListener.
		executor = new SafeExecutorService(Executors.newFixedThreadPool(15));

		final SafeHandler handler = new SafeHandler(Looper.getMainLooper());

		pendingConfigs = new CachedValue<List<AdSource>>(new FetchCallback(this));
		
		final LauncherFactoryRegistry registry = new LauncherFactoryRegistry();

		final ModuleHost moduleHost = new ModuleHost(context, handler, OverlayClosingActivityImpl.class, this, new ModuleLoadListener(this), new ModuleErrorListener(this), new ModuleDismissListener(this));

		final CachingModuleLoader loader = new CachingModuleLoader<>(new ModuleLoader<>(moduleHost, new MapStore<>(), new MapStore<>()));

		final ExecutorService service = Executors.newSingleThreadExecutor();

		// The raw ValueHolder needs the suppression. This one CachedValue is given to
		// TaskDispatcher, LaunchListener and ActivityResumeListener, so all three share a single
		// slot for a LaunchEvent.
		@SuppressWarnings({"rawtypes", "unchecked"})
		final CachedValue<LaunchEvent> launchModuleOnResume = new CachedValue<LaunchEvent>(new ValueHolder());

		backing = new BackingImpl(context, executor, loader, this, new PermissionListener(this), new ActivityListener(this), new ViewListener(this), new ResultListener(this), new CloseListener(this), configuration, listeners, new TaskDispatcher(this, service, launchModuleOnResume), pendingConfigs);

		// Both exit launch events are served by the same BackingImpl, acting as their factory.
		registry.registerFactory(LaunchEvent.AFTER_EXIT_BACK, backing);
		registry.registerFactory(LaunchEvent.AFTER_EXIT_HOME, backing);

		final LaunchController controller = new LaunchController(context, registry, new LaunchListener(this, service, launchModuleOnResume), new ActivityResumeListener(this, launchModuleOnResume, handler), new LaunchCallback(this));

		// The guard wraps the launch controller together with the uncaught-exception converter,
		// and it is what getManager returns.
		manager = new ActivityLifecycleGuard(controller, uncaughtExceptionConverter);

	}

	@Override
	public final AdLoader getPermissions() {
		return permissions;
	}
	
	@Override
	public final synchronized Set<CacheLoader<Activity, ? extends ProxyService>> getActivityCallbacks() {
		// Builds a new set on each call from the sets of all priorities. Priorities are not kept,
		// and the order in which they are merged follows the HashMap rather than the priority
		// value.
		final Collection<Set<CacheLoader<Activity, ? extends ProxyService>>> ret = activityCallbacks.values();
		final Set<CacheLoader<Activity, ? extends ProxyService>> ac = new IdentitySet<CacheLoader<Activity, ? extends ProxyService>>();
		for (final Set<CacheLoader<Activity, ? extends ProxyService>> i : ret) {
			ac.addAll(i);
		}

		return ac;
	}

	@Override
	public final synchronized Set<RequestHandler<?>> getViewCallbacks() {
		final Collection<Set<RequestHandler<?>>> ret = viewCallbacks.values();
		final Set<RequestHandler<?>> vc = new IdentitySet<RequestHandler<?>>();
		for (final Set<RequestHandler<?>> i : ret) {
			vc.addAll(i);
		}

		return vc;
	}

	@Override
	public final synchronized void putActivityCallbacks(final int priority, final Set<CacheLoader<Activity, ? extends ProxyService>> callbacks) {
		// Replaces any set already stored under this priority, wrapping the given set in a new
		// IdentitySet.
		activityCallbacks.put(priority, new IdentitySet<CacheLoader<Activity, ? extends ProxyService>>(callbacks));
	}

	@Override
	public final synchronized void putViewCallbacks(final int priority, final Set<RequestHandler<?>> callbacks) {
		viewCallbacks.put(priority, new IdentitySet<RequestHandler<?>>(callbacks));
	}

	@Override
	public final void putPendingActivityCallbacks(final int priority, final Set<CacheLoader<Activity, ? extends ProxyService>> callbacks) {
		// Stores the caller's set itself under the priority, replacing any earlier one, without
		// the wrapping that putActivityCallbacks applies.
		pendingActivityCallbacks.put(priority, callbacks);
	}

	@Override
	public final void putPendingViewCallbacks(final int priority, final Set<RequestHandler<?>> callbacks) {
		pendingViewCallbacks.put(priority, callbacks);

	}

	@Override
	public final Manager getManager() {
		return manager;
	}

	@Override
	public final Backing getBacking() {
		return backing;
	}

}
