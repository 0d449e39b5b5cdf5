/*
 * Pairs a ModuleHost with the AdSource it describes, as an AdMarker value that can be passed
 * wherever a marker is expected.
 */
package com.WelreNex.postitial.core;

import com.WelreNex.ad.format.AdMarker;
import com.WelreNex.config.model.AdSource;

final class ModuleControlBinding implements AdMarker {

	final ModuleHost owner;
	final AdSource moduleInfo;
	
	ModuleControlBinding(final ModuleHost owner, final AdSource moduleInfo) {
		this.owner = owner;
		this.moduleInfo = moduleInfo;
	}
	
}
