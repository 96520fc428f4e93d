/*
 * Watches activity and app-level lifecycle once, then detaches each listener when its condition is
 * met. The activity callbacks detach when the first resumed activity is not a PortalActivity, or
 * later when a PortalActivity stops or is destroyed. The process observer detaches at the first
 * app-wide ON_STOP. Each detach is posted to a Handler as message 1 or 2 rather than done inside
 * the callback.
 */
package com.cytavel.atlas.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.atlas.business.portal.PortalActivity;

public class PortalLifecycleWatcher {
    public final static String CODE_ONE = "1";
    public final static String CODE_TWO = "2";
    public final static String CODE_THREE = "3";
    public final static String CODE_FOUR = "4";
    public final static String CODE_FIVE = "5";

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the watcher. That thread must have a Looper, such as the main thread.
     */
    private Handler messageHandler;
    private Application.ActivityLifecycleCallbacks activityCallbacks;
    private LifecycleObserver backgroundObserver;
    private Application app;
    /**
     * Set by the first onActivityResumed call, so every later resume is ignored.
     */
    private boolean hasResumed = false;


    public PortalLifecycleWatcher(Application app) {
        this.app = app;
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // Message 1 detaches the activity callbacks. The null check makes a
                        // repeat, such as a stop followed by a destroy, do nothing.
                        case 1:
                            if (activityCallbacks != null) {
                                PortalLifecycleWatcher.this.app.unregisterActivityLifecycleCallbacks(activityCallbacks);
                                activityCallbacks = null;
                            }
                            break;
                        // Message 2 detaches the process observer, so it reacts only to the first
                        // background transition.
                        case 2:
                            if (backgroundObserver != null) {
                                ProcessLifecycleOwner.get().getLifecycle().removeObserver(backgroundObserver);
                                backgroundObserver = null;
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        activityCallbacks = new ActivityLifecycleHelper.SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (hasResumed) return;
                // Only the first resumed activity decides this case. If it is a PortalActivity,
                // watching continues until that activity stops or is destroyed.
                if (!(activity instanceof PortalActivity)) {
                    // Posting queues the removal, so it runs after the current callback dispatch
                    // returns.
                    messageHandler.sendEmptyMessage(1);
                }
                hasResumed = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                if (activity instanceof PortalActivity) {
                    messageHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (activity instanceof PortalActivity) {
                    messageHandler.sendEmptyMessage(1);
                }
            }
        };
        backgroundObserver = new LifecycleObserver() {
            // On ProcessLifecycleOwner, ON_STOP fires when the whole app goes to the background,
            // not for each activity.
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onEnterBackground() {
                messageHandler.sendEmptyMessage(2);
            }
        };
    }

    /**
     * Nothing is observed until this is called after construction.
     */
    public void register() {
        app.registerActivityLifecycleCallbacks(activityCallbacks);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(backgroundObserver);
    }

}
