/*
 * Hands each ModuleRequest to the executor as a RequestTask that receives this dispatcher, so the
 * task can reach the manager and the shared launch-event slot. convert returns null at once,
 * without waiting for the task.
 */
package com.WelreNex.postitial.core;

import com.WelreNex.postitial.request.ModuleRequest;

import app.cache.value.MutableValue;
import app.threading.Converter;

import java.util.concurrent.Executor;

final class TaskDispatcher implements Converter<Void, ModuleRequest> {

	final PostitialManager manager;
	/**
	 * PostitialManager passes this same slot to LaunchListener and ActivityResumeListener as well.
	 */
	final MutableValue<LaunchEvent> checkRequestStateAfterResume;
	
	private Executor executor;
	
	TaskDispatcher(final PostitialManager manager, final Executor executor, final MutableValue<LaunchEvent> checkRequestStateAfterResume) {

		this.manager = manager;
		this.executor = executor;
		this.checkRequestStateAfterResume = checkRequestStateAfterResume;
	}
	
	@Override
	public final Void convert(final ModuleRequest req) {
		executor.execute(new RequestTask(this, req));
		return null;
	}
	
}
