package com.WelreNex.postitial.core;

import java.util.HashMap;
import java.util.Map;

import logging.api.Logger;

/**
 * LauncherFactoryRegistry holds the Launcher registered for each LaunchEvent.
 * 
 */
public final class LauncherFactoryRegistry {

	private static final Logger logger = new DefaultLogger();
	
	/**
	 * defaultFactory is registered whenever no Launcher is given; it launches nothing
	 */
	final static Launcher defaultFactory = new NoOpLauncher();

	/**
	 * Hashmap instance used for correlating registered events/launchers
	 */
	final Map<LaunchEvent, Launcher> factories = new HashMap<LaunchEvent, Launcher>();

	/**
	 * Registers the Launcher for the given event type.
	 * 
	 * @param eventType
	 *            The LaunchEvent that it is necessary to register; must not be null
	 * @param theFactory
	 *            The Launcher used for this event type, or null for the default one
	 */
	public final void registerFactory(LaunchEvent eventType, Launcher theFactory) {
		// A null event throws. A null launcher becomes the no-op default, so the map never holds
		// null values.
		if (eventType == null) {
			throw new NullPointerException(
					"<LauncherFactory><1>, Parameters cannot be null"
			);
		}
		if (theFactory == null) {
			theFactory = defaultFactory;
		}

		new StringBuilder("putting for type ").append(eventType).append(" ").append(theFactory == defaultFactory);
		
		// Registering the same event again replaces the earlier launcher.
		factories.put(eventType, theFactory);
	}

	/**
	 * Reloads: lets every registered Launcher preload the ad for its event.
	 */
	public final void reload() {
		for (final Map.Entry<LaunchEvent, Launcher> entry : factories.entrySet()) {
			entry.getValue().preload(entry.getKey());
		}
	}
}
