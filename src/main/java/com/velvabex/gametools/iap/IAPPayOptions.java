/*
 * Purchase request that Gson parses from the caller's JSON; its price is overwritten with the
 * server price before ordering.
 */
package com.velvabex.gametools.iap;

import com.google.gson.JsonElement;

public class IAPPayOptions {
    public String product;
    public int amount;
    public long price;
    public JsonElement extra;
    public String description;

}
