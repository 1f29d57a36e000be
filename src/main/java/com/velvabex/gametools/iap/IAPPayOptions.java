package com.velvabex.gametools.iap;

import json.JsonValue;

/**
 * Parsed from caller JSON. showPayDialog overwrites price with the queried product price.
 */
public class IAPPayOptions {
    public String product;
    public int amount;
    public long price;
    public JsonValue extra;
    public String description;

}
