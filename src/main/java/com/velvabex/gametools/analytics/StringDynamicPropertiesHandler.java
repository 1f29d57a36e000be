/*
 * Counterpart of DynamicPropertiesHandler that returns JSON text instead of an object.
 */
package com.velvabex.gametools.analytics;

/**
 * The Unity form of DynamicPropertiesHandler: the properties come as a JSON string.
 */
public interface StringDynamicPropertiesHandler {
    String GetDynamicProperties();
}
