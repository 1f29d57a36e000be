package com.velvabex.gametools.extra;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.uitls.Logger;

/**
 * Receives lifecycle events for every activity in the application and forwards them to
 * MainActivityManager only for activities whose class name is in its configured main-activity
 * names. Create and resume also record that activity as the current main activity, so
 * getMainActivity follows the most recently created or resumed match. Every activity, matching or
 * not, gets the keep-screen-on window flag when it is created. Destroy and save-state events are
 * not forwarded.
 */
public final class ActivityMainListener implements Application.ActivityLifecycleCallbacks {
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// getName gives the fully qualified class name, which must match a configured entry
		// exactly.
		String name = activity.getClass().getName();
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Logger.d("AML", "Activity %s created.", name);
		MainActivityManager amgr = GTCore.getInstance().getMainActivityManager();
		if (amgr.mainActivityNames.contains(name)) {
            Logger.d("AML", "游戏主要Activity:" + name);
			// Set before dispatching, so listeners that call getMainActivity in onCreate see this
			// activity.
			amgr.mainActivity = activity;
			amgr.dispatchCreate(savedInstanceState);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
		String name = activity.getClass().getName();
		Logger.d("AML", "Activity %s paused.", name);
		MainActivityManager amgr = GTCore.getInstance().getMainActivityManager();
		if (amgr.mainActivityNames.contains(name)) {
			amgr.dispatchPause();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		String name = activity.getClass().getName();
		Logger.d("AML", "Activity %s resumed.", name);
		MainActivityManager amgr = GTCore.getInstance().getMainActivityManager();
		if (amgr.mainActivityNames.contains(name)) {
			// Reassigned on resume so that, when several matching activities exist, the one that
			// most recently came to the front becomes the main activity.
			amgr.mainActivity = activity;
			amgr.dispatchResume();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		String name = activity.getClass().getName();
		Logger.d("AML", "Activity %s started.", name);
		MainActivityManager amgr = GTCore.getInstance().getMainActivityManager();
		if (amgr.mainActivityNames.contains(name)) {
			amgr.dispatchStart();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		String name = activity.getClass().getName();
		Logger.d("AML", "Activity %s stoped.", name);
		MainActivityManager amgr = GTCore.getInstance().getMainActivityManager();
		if (amgr.mainActivityNames.contains(name)) {
			amgr.dispatchStop();
		}
	}
}
