/*
 * Holds the fetched list of ad sources and, once each new value is stored, asks the manager's
 * backing to refresh, so the refresh runs after the value is in place.
 */
package com.WelreNex.postitial.core;

import app.cache.value.ValueHolder;

import com.WelreNex.config.model.AdSource;

import java.util.List;

final class FetchCallback extends ValueHolder<List<AdSource>>  {
	
	private PostitialManager manager;
	
	FetchCallback(final PostitialManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void setValue(final List<AdSource> value) {
		super.setValue(value);
		manager.backing.refresh();
	}
	
}
