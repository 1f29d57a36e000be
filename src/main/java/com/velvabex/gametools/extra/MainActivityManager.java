package com.velvabex.gametools.extra;

import android.app.Activity;
import android.os.Bundle;

import com.velvabex.gametools.uitls.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the main-activity class names, the current main activity and the lifecycle listeners, and
 * passes each forwarded event to every listener. ActivityMainListener in this package drives the
 * package-private fields and dispatch methods.
 */
public final class MainActivityManager {
	Activity mainActivity;
	/**
	 * Because this is a HashSet, listener order is unspecified and a listener added twice is
	 * called once.
	 */
	private final Set<IActivityLifeListener> lifeListeners = new HashSet<>();
	final Set<String> mainActivityNames = new HashSet<>();

	void dispatchCreate(Bundle savedInstanceState) {
		for (IActivityLifeListener listener : lifeListeners) {
            listener.onCreate(savedInstanceState);
		}
	}

	void dispatchPause() {
		for (IActivityLifeListener listener : lifeListeners) {
            listener.onPause();
		}
	}

	void dispatchResume() {
		for (IActivityLifeListener listener : lifeListeners) {
            listener.onResume();
		}
	}

	void dispatchStart() {
		for (IActivityLifeListener listener : lifeListeners) {
            listener.onStart();
		}
	}

	void dispatchStop() {
		for (IActivityLifeListener listener : lifeListeners) {
            listener.onStop();
		}
	}

	public MainActivityManager(String names) {
		// Names are separated by '|', so "a.Main|a.Game" gives two entries. An empty string still
		// yields one empty name.
		mainActivityNames.addAll(Arrays.asList(names.split("\\|")));
        Logger.d("MainActivityManager", "MainActivity name is " + names);
	}

	public Activity getMainActivity() {
		// Null until a matching activity has been created or resumed.
		return mainActivity;
	}

	public void registMainActivityLifeListener(IActivityLifeListener listener) {
		lifeListeners.add(listener);
	}
}
