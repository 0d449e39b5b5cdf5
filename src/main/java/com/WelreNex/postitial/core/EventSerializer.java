/*
 * Wraps each event job in an envelope JSON object that holds an "event-type" name and an "event"
 * object, choosing the per-type converter from maps filled in the constructor. On write, the job's
 * runtime class selects the EventType, and that type's name and converter build the envelope. On
 * read, the name selects the EventType, and its converter rebuilds the job from the inner object.
 * The class map, the two name maps and the converter map must stay in step, so a new job type
 * needs an entry in each.
 */
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import logging.api.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventSerializer implements Converter {

	private static final Logger log = new DefaultLogger();
	
	/**
	 * One converter per EventType. Each converter's serialize returns a JSON string, which toJson
	 * parses again into a nested object.
	 */
	private final Map<EventType, Converter<String, ? extends EventJob>> converters = new HashMap<EventType, Converter<String, ? extends EventJob>>();
	private final Map<EventType, String> eventNames;
	private final Map<String, EventType> eventTypesByName;	
	/**
	 * Looked up with getClass(), so only the exact registered classes match and a subclass of one
	 * finds no entry.
	 */
	private final Map<Class<? extends EventJob>, EventType> eventTypesByClass;
	
	public EventSerializer() {
		
		converters.put(EventType.IMPRESSION, new ImpressionConverter());
		converters.put(EventType.REQUESTED, new RequestedConverter());
		converters.put(EventType.RETRIEVED, new RetrievedConverter());
		converters.put(EventType.SUITABLE, new SuitableConverter());
		converters.put(EventType.TIMEOUT, new TimeoutConverter());
		
		eventNames = new HashMap<EventType, String>();
		eventTypesByName = new HashMap<String, EventType>();
		
		eventNames.put(EventType.IMPRESSION, "IMPRESSION");
		eventTypesByName.put("IMPRESSION", EventType.IMPRESSION);
		eventNames.put(EventType.REQUESTED, "REQUESTED");
		eventTypesByName.put("REQUESTED", EventType.REQUESTED);
		eventNames.put(EventType.RETRIEVED, "RETRIEVED");
		eventTypesByName.put("RETRIEVED", EventType.RETRIEVED);
		eventNames.put(EventType.SUITABLE, "SUITABLE");
		eventTypesByName.put("SUITABLE", EventType.SUITABLE);
		eventNames.put(EventType.TIMEOUT, "TIMEOUT");
		eventTypesByName.put("TIMEOUT", EventType.TIMEOUT);
		
		eventTypesByClass = new HashMap<Class<? extends EventJob>, EventType>();
		
		eventTypesByClass.put(AdRequestJob.class, EventType.IMPRESSION);
		eventTypesByClass.put(AdTriggerJob.class, EventType.REQUESTED);
		eventTypesByClass.put(PartnerAdSourceJob.class, EventType.RETRIEVED);
		eventTypesByClass.put(AdTypeListJob.class, EventType.SUITABLE);
		eventTypesByClass.put(PartnerAdTypeJob.class, EventType.TIMEOUT);
		
	}

	@Override
	public final Object serialize(final Object object) throws CacheException {
		return toJson((EventJob) object);
	}

	@Override
	public final Object deserialize(final Object object) throws CacheException {
		return parseEvent((String) object);
	}
	
	private EventJob parseEvent(final String blob) throws CacheException {
		
		try {
			
			final JSONObject json = new JSONObject(blob);
			
			// The name must be one of the five registered in the constructor. The inner "event"
			// object is turned back into a string because the per-type converters parse strings.
			final EventType eventType = eventTypesByName.get(json.getString("event-type"));
			
			final Converter<String, ? extends EventJob> converter = converters.get(eventType);
			
			return converter.deserialize(json.getJSONObject("event").toString());
			
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}

	private String toJson(final EventJob event) throws CacheException {
		
		try {
			
			final JSONObject eventJson = new JSONObject();
			
			final EventType eventType = eventTypesByClass.get(event.getClass());
			
			eventJson.put("event-type", eventNames.get(eventType));

			final Converter converter = converters.get(eventType);
			// The converter's string output is parsed into a JSONObject so it nests as an object
			// rather than as an escaped string, matching getJSONObject in parseEvent.
			eventJson.put("event", new JSONObject((String)converter.serialize(event)));
			
			return eventJson.toString();
			
		} catch (final JSONException e) {
			throw new CacheException("Failed to convert");
		}
		
	}
	
}
