/*
 * Converts an AdTypeListJob to and from a JSON string with "sequence", "time", "launchType" and an
 * optional comma-separated "adTypePriority". The priority list is the only optional part. A
 * missing key, a blank string, or entries that are not plain integers only shorten the list and
 * never fail the parse.
 */
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import logging.api.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SuitableConverter implements Converter {

	private static final Logger log = new DefaultLogger();
	
	@Override
	public final Object serialize(final Object object) throws CacheException {
		return toJson((AdTypeListJob) object);
	}

	@Override
	public final Object deserialize(final Object object) throws CacheException {
		return parse((String) object);
	}
	
	private static AdTypeListJob parse(final String json) throws CacheException {
		
		try {

			final JSONObject job = new JSONObject(json);
			
			final int sequence = job.getInt("sequence");
			final long timestamp = job.getLong("time");
			final int launchType = job.getInt("launchType");

			// For example, "4,x,7" gives [4, 7], while an absent key or a string of spaces gives
			// an empty list.
			List<Integer> adTypePriority = new ArrayList<Integer>();	
			if(job.has("adTypePriority")) {
				final String priority = job.getString("adTypePriority");
				if(!priority.trim().equals("")) {
					for (final String val : priority.split(",")) {
						try {
							adTypePriority.add(Integer.valueOf(val));
						} catch(final Exception e) {
							
						}
					}
				}
			} 

			return new AdTypeListJob(launchType, timestamp, sequence, adTypePriority);
			
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}
	
	private static String toJson(final AdTypeListJob job) throws CacheException {
		
		try {
			
			final JSONObject json = new JSONObject();

			json.put("sequence", job.jobTypeId);		
			json.put("time", job.timestampMillis);
			json.put("launchType", job.triggerEventId);
			// Written as one joined string with a comma separator, which is what parse splits on.
			json.put("adTypePriority", ListJoiner.join(job.adTypePriorityList, ","));
			
			return json.toString();
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}
	
}
