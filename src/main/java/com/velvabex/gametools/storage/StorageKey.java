/*
 * Key names for GTStorage entries kept in one place; the class holds only constants.
 */
package com.velvabex.gametools.storage;

public abstract class StorageKey {
    /**
     * Read by HTTPUtils and sent as the appid header on its WithAppid requests.
     */
    public static final String APPID = "INTERNAL_STORAGE_APPID";
    public static final String NICKNAME = "INTERNAL_STORAGE_NICKNAME";
    public static final String AVATAR_URL = "INTERNAL_STORAGE_AVATAR_URL";
    public static final String USERID = "INTERNAL_STORAGE_USERID";
    public static final String CADPA_TIP = "INTERNAL_CADPA_TIP";
    public static final String OPEN_ID = "INTERNAL_STORAGE_OPEN_ID";
    public static final String UNION_ID = "INTERNAL_STORAGE_UNION_ID";
    /**
     * Unlike most keys here, this one and the two analytics keys below carry no INTERNAL prefix.
     */
    public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    public static final String DISTRIBUTION_CHANNEL = "INTERNAL_DISTRIBUTION_CHANNEL";

    public static final String THINKING_ANALYTICS_ACCOUNT_ID = "THINKING_ANALYTICS_ACCOUNT_ID";
    public static final String THINKING_ANALYTICS_DISTINCT_ID = "THINKING_ANALYTICS_DISTINCT_ID";
}
