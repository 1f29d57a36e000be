/*
 * Two result channels; AppDriver records both into one list.
 */
package com.velvabex.gametools.extra;

/**
 * Implemented by the Unity side to receive results from UnityProxy.
 */
public interface NativeCallback {
    void OnBoolResult(boolean result);

    void OnStringResult(String result);
}
