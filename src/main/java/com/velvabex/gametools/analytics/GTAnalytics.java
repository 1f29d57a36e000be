package com.velvabex.gametools.analytics;

import com.velvabex.gametools.uitls.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends every analytics call to each EventTracker registered under a name, so callers use one
 * static facade instead of each platform directly. Trackers are kept in a HashMap keyed by name,
 * so their call order is unspecified and re-adding a name replaces the earlier tracker. Property
 * setters reach only the trackers present when they are called, so a tracker added later misses
 * earlier default, user and dynamic property settings.
 */
public final class GTAnalytics {
	private final static Map<String, EventTracker> trackers = new HashMap<>();
	private static DynamicPropertiesHandler dynamicPropertiesHandler;

	/**
	 * The name is written into the tracker's tag before the tracker is stored.
	 */
	public static void addTracker(String name, EventTracker handler) {
        Logger.d("GTAnalytics", "添加统计分析平台：" + name);
		handler.tag = name;
		trackers.put(name, handler);
	}

	public static void addUserProperties(JSONObject props) {
		for (EventTracker tracker : trackers.values()) {
            tracker.addUserProperties(props);
		}
	}

	public static void appendUserProperties(JSONObject props) {
		for (EventTracker tracker : trackers.values()) {
            tracker.appendUserProperties(props);
		}
	}

	public static void setDefaultProperties(JSONObject props) {
		for (EventTracker tracker : trackers.values()) {
            tracker.setDefaultProperties(props);
		}
	}

	/**
	 * Each tracker gets a forwarding handler that reads the static field on every call. A later
	 * call therefore changes the source for trackers that are already wired, and passing null
	 * makes them receive null properties.
	 */
	public static void setDynamicProperties(DynamicPropertiesHandler handler) {
		dynamicPropertiesHandler = handler;
		for (EventTracker tracker : trackers.values()) {
			tracker.setDynamicProperties(new DynamicPropertiesHandler() {
				@Override
				public JSONObject getDynamicSuperProperties() {
					// Also covers a handler that was set to null.
					if (dynamicPropertiesHandler != null) {
						return dynamicPropertiesHandler.getDynamicSuperProperties();
					}
					return null;
				}
			});
		}
	}

	public static void setUserFirstProperties(JSONObject props) {
		for (EventTracker tracker : trackers.values()) {
            tracker.setUserFirstProperties(props);
		}
	}

	public static void setUserProperties(JSONObject props) {
		for (EventTracker tracker : trackers.values()) {
            tracker.setUserProperties(props);
		}
	}

	public static void timeEvent(String event) {
		for (EventTracker tracker : trackers.values()) {
            tracker.timeEvent(event);
		}
	}

	public static void track(String event, JSONObject props) {
        Logger.d("GTAnalytics", "track: %s", event);
		for (EventTracker tracker : trackers.values()) {
            tracker.track(event, props);
		}
	}

	public static void trackFirst(String event, JSONObject props) {
        Logger.d("GTAnalytics", "trackFirst: %s", event);
		for (EventTracker tracker : trackers.values()) {
            tracker.trackFirst(event, props);
		}
	}

	public static void uniqAppendUserProperties(JSONObject props) {
		for (EventTracker tracker : trackers.values()) {
            tracker.uniqAppendUserProperties(props);
		}
	}
}
