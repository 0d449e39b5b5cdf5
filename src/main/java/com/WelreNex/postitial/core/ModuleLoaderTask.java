/*
 * Builds an ad controller by reflection on whatever thread runs it. The AdSource's source type id
 * picks a class from the host's moduleClasses map, and that class's (Context, AdMarker)
 * constructor is called with the host's context and the given marker. The callback gets onLoaded
 * only on success. onComplete is called in every case, because the finally block runs after
 * success, after each caught reflection failure, and before any other exception leaves run.
 */
package com.WelreNex.postitial.core;

import android.content.Context;

import com.WelreNex.ad.format.AdController;
import com.WelreNex.ad.format.AdMarker;
import com.WelreNex.config.model.AdSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

final class ModuleLoaderTask implements Runnable {

	private ModuleHost owner;
	private AdSource moduleInfo;
	private AdMarker control;
	private ModuleCallback callback;

	ModuleLoaderTask(final ModuleHost owner, final AdSource moduleInfo, final AdMarker control, final ModuleCallback callback) {
		this.owner = owner;
		this.moduleInfo = moduleInfo;
		this.control = control;
		this.callback = callback;
	}

	@Override
	public final void run() {

		try {

			ModuleHost.log.debug("loading module from classpath:" + moduleInfo.getSourceTypeId());

			// The class must expose a public constructor taking exactly (Context, AdMarker).
			// Otherwise getConstructor throws NoSuchMethodException, which is logged below.
			final Class<? extends AdController> moduleClass = owner.moduleClasses.get(moduleInfo.getSourceTypeId());

			ModuleHost.log.debug("moduleClass " + moduleClass);

			final Constructor<? extends AdController> constructor = moduleClass.getConstructor(Context.class, AdMarker.class);

			ModuleHost.log.debug("context " + Context.class);
			ModuleHost.log.debug("controlObject " + AdMarker.class);
			ModuleHost.log.debug("context 2 " + owner.context.getClass());
			ModuleHost.log.debug("controlObject 2 " + control.getClass());

			// onLoaded sits inside the try, so it is skipped when construction fails. An exception
			// thrown by the module constructor itself arrives wrapped in
			// InvocationTargetException, and only its cause is logged.
			final AdController controller = constructor.newInstance(owner.context, control);

			callback.onLoaded(controller);

		} catch (final InstantiationException e) {
			// the module could not be created; the callback is still completed below
			ModuleHost.log.debug("module could not be created: " + e);
		} catch (final IllegalAccessException e) {
			ModuleHost.log.debug("module could not be created: " + e);
		} catch (final IllegalArgumentException e) {
			ModuleHost.log.debug("module could not be created: " + e);
		} catch (final InvocationTargetException e) {
			ModuleHost.log.debug("module could not be created: " + e.getCause());
		} catch (final NoSuchMethodException e) {
			ModuleHost.log.debug("module could not be created: " + e);
		} catch (final SecurityException e) {
			ModuleHost.log.debug("module could not be created: " + e);
		} finally {
			callback.onComplete();
		}

	}

}
