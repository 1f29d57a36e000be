/*
 * Completion callback with no result value.
 */
package com.velvabex.gametools.extra;

public interface VoidCallback {
    void onResult();
}
