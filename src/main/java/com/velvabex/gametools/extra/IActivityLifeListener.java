/*
 * Receives the main activity's events from create to stop. Other activities' events are not
 * forwarded, as AppStartTest checks.
 */
package com.velvabex.gametools.extra;

import android.os.Bundle;

/**
 * Lifecycle of the game's main activity, dispatched by MainActivityManager.
 */
public interface IActivityLifeListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();
}
