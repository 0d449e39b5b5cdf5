/*
 * Converts an AdSource to and from a flat JSON object string. It is used both through the untyped
 * Converter methods and directly by the job converters that embed an AdSource. parse reads its
 * keys with getInt, getString and getBoolean, so a missing key or a wrong type throws
 * JSONException, which is rethrown as a CacheException carrying it as the cause. toJson writes the
 * same keys, so its output can be fed back into parse.
 */
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import logging.api.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.WelreNex.config.model.AdSource;

public final class AdSourceConverter implements Converter {

	private static final Logger log = new DefaultLogger();
	
	@Override
	public final Object serialize(final Object object) throws CacheException {
		return toJson((AdSource) object);
	}

	@Override
	public final Object deserialize(final Object object) throws CacheException {
		return parse((String) object);
	}
	
	public static AdSource parse(final String json) throws CacheException {
		
		try {

			final JSONObject config = new JSONObject(json);
			
			final int sourceTypeId = config.getInt("sourceTypeID");
			final int partnerAdSourceId = config.getInt("partnerAdSourceId");
			final String accountId = config.getString("partnerAdSourceAccountId");
			final int priority = config.getInt("priority");
			final int refreshInterval = config.getInt("refreshInterval");
			final String adTypePriority = config.getString("adTypePriority");

			final int triggerId = config.getInt("triggerID");
			final boolean kitKatRMEnable = config.getBoolean("kitkatRMEnable");
			// The two percentages are the only optional keys parse reads; when absent, each
			// defaults to 100.
			int firstPercentage = 100;
			int subsequentPercentage = 100;
			if(config.has("firstPercentage"))
				firstPercentage = config.getInt("firstPercentage");
			if(config.has("subsequentPercentage"))
				subsequentPercentage = config.getInt("subsequentPercentage");

			// adTypePriority is a comma-separated string of integers, so "3,1,2" becomes [3, 1,
			// 2]. A blank string gives an empty list. Any entry Integer.valueOf rejects, such as "
			// 2" with a leading space or "x", is dropped silently while the rest are kept.
			List<Integer> adTypePriorityList = new ArrayList<Integer>();	
			if(!adTypePriority.trim().equals("")) {
				for (final String val : adTypePriority.split(",")) {
					try {
						adTypePriorityList.add(Integer.valueOf(val));
					} catch(final Exception e) {
						
					}
				}
			}

			// Every key except the two percentages must be present, so a config written by toJson
			// always parses back.
			return new AdSource(sourceTypeId, partnerAdSourceId, accountId, priority, refreshInterval, adTypePriorityList,
					triggerId, firstPercentage, subsequentPercentage, kitKatRMEnable);
			
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert", e);
		}
		
	}
	
	public static String toJson(final AdSource config) throws CacheException {
		
		final JSONObject json = new JSONObject();
		
		try {
			
			json.put("sourceTypeID", config.getSourceTypeId());
			json.put("partnerAdSourceId", config.getPartnerAdSourceId());
			json.put("partnerAdSourceAccountId", config.getAccountId());
			json.put("priority", config.getPriority());
			json.put("refreshInterval", config.getRefreshInterval());
			// The list is passed to ListJoiner with a comma separator, which is the separator
			// parse splits on.
			json.put("adTypePriority", ListJoiner.join(config.getAdTypePriority(), ","));
			json.put("triggerID", config.getTriggerId());	
			json.put("firstPercentage", config.getFirstPercentage());
			json.put("subsequentPercentage", config.getSubsequentPercentage());
			json.put("kitkatRMEnable", config.isKitkatRmEnable());
			return json.toString();
			
		} catch (final JSONException e) {
			throw new CacheException("Failed to generate json", e);
		}
		
	}
	
}
