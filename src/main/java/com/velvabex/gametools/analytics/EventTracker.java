/*
 * Abstract target for analytics calls. A subclass maps each method onto one platform's own API.
 * The methods cover events, first-only events, event timing and the many forms of user-property
 * updates.
 */
package com.velvabex.gametools.analytics;

import org.json.JSONObject;

/**
 * One analytics platform. The app hands trackers in with GTAnalytics.addTracker, which sets tag.
 */
public abstract class EventTracker {
	/**
	 * Public and mutable, and null until registration assigns it.
	 */
	public String tag;

	public abstract void addUserProperties(JSONObject props);

	public abstract void appendUserProperties(JSONObject props);

	public abstract void setDefaultProperties(JSONObject props);

	public abstract void setDynamicProperties(DynamicPropertiesHandler handler);

	public abstract void setUserFirstProperties(JSONObject props);

	public abstract void setUserProperties(JSONObject props);

	public abstract void timeEvent(String event);

	public abstract void track(String event, JSONObject props);

	public abstract void trackFirst(String event, JSONObject props);

	public abstract void uniqAppendUserProperties(JSONObject props);
}
