/*
 * Keeps the shared AppState background flag in step with the lifecycle this observer is added to:
 * ON_START clears the flag and ON_STOP sets it, with a debug log for each.
 */
package com.cytavel.publicbundle.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.observer.model.AppState;

public class AppLifecycleBackgroundObserver implements LifecycleObserver {
    private static final String TAG = AppLifecycleBackgroundObserver.class.getSimpleName();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        Logger2.debug(TAG, "this is top==>前台");//进入前台
        AppState.getInstance().setBackGround(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        Logger2.debug(TAG, "this is background==>后台");//进入后台
        // DeviceUtils2.isAppInBackground reads this flag.
        AppState.getInstance().setBackGround(true);
    }
}
