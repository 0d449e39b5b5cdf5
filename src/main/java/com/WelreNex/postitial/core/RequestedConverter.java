/*
 * Converts an AdTriggerJob to and from a three-key JSON string holding "sequence", "time" and
 * "launchType". All three keys are required when parsing, and a missing or non-numeric value
 * becomes a CacheException.
 */
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import logging.api.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestedConverter implements Converter {

	private static final Logger log = new DefaultLogger();
	
	@Override
	public final Object serialize(final Object object) throws CacheException {
		return toJson((AdTriggerJob) object);
	}

	@Override
	public final Object deserialize(final Object object) throws CacheException {
		return parse((String) object);
	}
	
	private static AdTriggerJob parse(final String json) throws CacheException {
		
		try {

			final JSONObject job = new JSONObject(json);
			final int sequence = job.getInt("sequence");
			final long timestamp = job.getLong("time");
			final int launchType = job.getInt("launchType");

			// The values go to the AdTriggerJob constructor in the order timestamp, sequence,
			// launchType. toJson fills those keys from jobTypeId, timestampMillis and
			// triggerEventId.
			return new AdTriggerJob(timestamp, sequence, launchType);
			
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}
	
	private static String toJson(final AdTriggerJob job) throws CacheException {
		
		try {
			
			final JSONObject json = new JSONObject();

			json.put("sequence", job.jobTypeId);		
			json.put("time", job.timestampMillis);
			json.put("launchType", job.triggerEventId);
			
			return json.toString();
			
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}
	
}
