/*
 * Lifecycle observer that passes create, destroy, start and stop to the interface's empty defaults
 * and only acts on pause and resume, where it writes an info log under the tag "MLO".
 */
package com.velvabex.gametools.extra;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velvabex.gametools.uitls.Logger;

public class MyLifecycleObserver implements DefaultLifecycleObserver {

  @Override
  public void onCreate(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onCreate(owner);
  }

  @Override
  public void onDestroy(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onDestroy(owner);
  }

  @Override
  public void onStart(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onStart(owner);
  }

  @Override
  public void onStop(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onStop(owner);
  }

  @Override
  public void onPause(LifecycleOwner owner) {
    // There is no super call here; the interface default does nothing, so the log line is the
    // whole effect.
    Logger.i("MLO","应用退到后台");
  }

  @Override
  public void onResume(LifecycleOwner owner) {
    Logger.i("MLO","应用回到前台");
  }

}
