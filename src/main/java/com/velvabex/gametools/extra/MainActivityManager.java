package com.velvabex.gametools.extra;

import android.app.Activity;
import android.os.Bundle;

import com.velvabex.gametools.uitls.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class MainActivityManager {
	Activity mainActivity;
	/**
	 * A HashSet, so registering the same listener twice has no effect and dispatch order is
	 * unspecified.
	 */
	private final Set lifeListeners = new HashSet<IActivityLifeListener>();
	final Set mainActivityNames = new HashSet<String>();

	void dispatchCreate(Bundle savedInstanceState) {
		for (Object listener : lifeListeners) {
            ((IActivityLifeListener) listener).onCreate(savedInstanceState);
		}
	}

	void dispatchPause() {
		for (Object listener : lifeListeners) {
            ((IActivityLifeListener) listener).onPause();
		}
	}

	void dispatchResume() {
		for (Object listener : lifeListeners) {
            ((IActivityLifeListener) listener).onResume();
		}
	}

	void dispatchStart() {
		for (Object listener : lifeListeners) {
            ((IActivityLifeListener) listener).onStart();
		}
	}

	void dispatchStop() {
		for (Object listener : lifeListeners) {
            ((IActivityLifeListener) listener).onStop();
		}
	}

	public MainActivityManager(String names) {
		// "|" is escaped because split takes a regex. For example, "a.Main|b.Game" gives two
		// names.
		mainActivityNames.addAll(Arrays.asList(names.split("\\|")));
        Logger.d("MainActivityManager", "MainActivity name is " + names, new Object[0]);
	}

	public Activity getMainActivity() {
		// Null until a listed activity has been created.
		return mainActivity;
	}

	public void registMainActivityLifeListener(IActivityLifeListener listener) {
		lifeListeners.add(listener);
	}
}
