/*
 * Converts an AdRequestJob to and from a JSON string, nesting the job's AdSource under
 * "terminationType" in AdSourceConverter's format. Every key is read as required. A missing key
 * therefore ends as a CacheException, and so does a nested AdSource that lacks its own required
 * keys. A nested failure keeps AdSourceConverter's message and cause, because that CacheException
 * is not caught here and passes straight through.
 */
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import logging.api.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.WelreNex.config.model.AdSource;

public final class ImpressionConverter implements Converter {

	private static final Logger log = new DefaultLogger();
	
	private final AdSourceConverter adSourceConverter = new AdSourceConverter();
	
	@Override
	public final Object serialize(final Object object) throws CacheException {
		return toJson((AdRequestJob) object);
	}

	@Override
	public final Object deserialize(final Object object) throws CacheException {
		return parse((String) object);
	}
	
	private static AdRequestJob parse(final String json) throws CacheException {
		
		try {

			final JSONObject job = new JSONObject(json);
			
			final int sequence = job.getInt("sequence");

			final long timestamp = job.getLong("time");

			final int launchType = job.getInt("launchType");
			final int adType = job.getInt("adType");
			final String adSourceIdentifier = job.getString("cv");

			final int sourceId = job.getInt("pi");

			// The nested object is reserialized to a string because AdSourceConverter.parse
			// accepts only strings.
			final AdSource adSource = AdSourceConverter.parse(job.getJSONObject("terminationType").toString());

			return new AdRequestJob(adSource, launchType, timestamp, sequence, adType, sourceId, adSourceIdentifier);
			
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}
	
	private static String toJson(final AdRequestJob job) throws CacheException {
		
		try {
			
			final JSONObject json = new JSONObject();

			// Key names do not follow field names: "sequence" holds triggerEventId and
			// "launchType" holds priority. parse reads the same keys, so renaming one means
			// changing both methods.
			json.put("sequence", job.triggerEventId);		
			json.put("time", job.timestampMillis);
			json.put("launchType", job.priority);
			json.put("adType", job.adTypeId);
			json.put("pi", job.sourceId);
			json.put("cv", job.label);
			json.put("terminationType", new JSONObject(AdSourceConverter.toJson(job.source)));
			
			return json.toString();
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}
	
}
