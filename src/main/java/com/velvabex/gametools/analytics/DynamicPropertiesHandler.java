/*
 * Supplies a tracker's dynamic super properties as a JSON object.
 */
package com.velvabex.gametools.analytics;

import org.json.JSONObject;

public interface DynamicPropertiesHandler {
    JSONObject getDynamicSuperProperties();
}
