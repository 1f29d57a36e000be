/*
 * Yes/no result callback, used for GTCore.startGame's outcome.
 */
package com.velvabex.gametools.extra;

public interface BoolCallback {
    void onResult(boolean value);
}
