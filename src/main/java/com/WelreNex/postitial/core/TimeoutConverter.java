/*
 * Converts a PartnerAdTypeJob to and from a JSON string with the same keys as RetrievedConverter:
 * "sequence", "time", "adType", "pi", "cv", and a nested AdSource under "terminationType". All
 * keys are required when parsing. A JSON failure becomes a CacheException, while a failure in the
 * nested AdSource parse arrives as AdSourceConverter's CacheException.
 */
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import logging.api.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.WelreNex.config.model.AdSource;

public final class TimeoutConverter implements Converter {
	
	private static final Logger log = new DefaultLogger();
	private final AdSourceConverter adSourceConverter = new AdSourceConverter();
	
	@Override
	public final Object serialize(final Object object) throws CacheException {
		return toJson((PartnerAdTypeJob) object);
	}

	@Override
	public final Object deserialize(final Object object) throws CacheException {
		return parse((String) object);
	}
	
	private static PartnerAdTypeJob parse(final String json) throws CacheException {
		try {

			final JSONObject job = new JSONObject(json);
			
			final int sequence = job.getInt("sequence");
			final long timestamp = job.getLong("time");
			final int adType = job.getInt("adType");
			final String adSourceIdentifier = job.getString("cv");
			final int sourceId = job.getInt("pi");
			
			// The nested object goes back through a string because AdSourceConverter.parse accepts
			// only strings. toJson mirrors this by parsing AdSourceConverter.toJson output into a
			// JSONObject, so the AdSource nests as an object instead of appearing as an escaped
			// string.
			final AdSource adSource = AdSourceConverter.parse(job.getJSONObject("terminationType").toString());

			return new PartnerAdTypeJob(adSource, timestamp, sequence, adType, sourceId, adSourceIdentifier);
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}
	
	private static String toJson(final PartnerAdTypeJob job) throws CacheException {
		
		try {
			
			final JSONObject json = new JSONObject();

			// priority is stored under "sequence" and comes back from parse as the constructor's
			// sequence argument.
			json.put("sequence", job.priority);		
			json.put("time", job.timestampMillis);
			json.put("adType", job.adTypeId);
			json.put("terminationType", new JSONObject(AdSourceConverter.toJson(job.source)));
			json.put("pi", job.sourceId);
			json.put("cv", job.label);
			
			return json.toString();
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}

}
