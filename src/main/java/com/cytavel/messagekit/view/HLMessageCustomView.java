/*
 * Shows a caller-supplied view as a full-width panel window pinned to the top of the current top
 * activity, then removes it again. show() and cancel() both post their work through
 * MainThreadRunner. realShow takes the view from the colleague set by setMessageColleague, adds it
 * through the activity's WindowManager, and starts a five-second timer that calls cancel().
 * cancel() removes the view and clears the colleague, view and window manager, so a fresh
 * colleague must be set before the next show. The host activity being destroyed, or a Back or
 * Settings key press on API 28+, also leads to cancel().
 */
package com.cytavel.messagekit.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;
import com.hello.rover.R;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.color.MainThreadRunner;
import com.cytavel.messagekit.impl.HLMessageCustomViewController;
import com.cytavel.messagekit.listener.ConcreteMessageMediator;
import com.cytavel.messagekit.listener.MessageColleague;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义View
 * Use WindowManager to add view
 */
public class HLMessageCustomView implements HLMessageCustomViewController {

    /**
     * Supplies the view to display; realShow does nothing while this is null, and cancel() sets it
     * back to null.
     */
    private MessageColleague mColleague;

    private android.view.View mView;

    private WindowManager mWindowManager;

    /**
     * One Timer serves every auto-dismiss task; its task runs on the timer thread and posts
     * cancel() back through MainThreadRunner.
     */
    Timer timer = new Timer();
    /**
     * Holds only the latest auto-dismiss task, so a repeated show restarts the five-second
     * countdown instead of stacking several.
     */
    TimerTask cancelTask;

    /**
     * Registered for the activity the view was attached to, so the panel window is removed when
     * that activity is destroyed.
     */
    private final Utils.ActivityLifecycleCallbacks LISTENER = new Utils.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // A null colleague means cancel() has already run, so there is nothing to remove.
            if (mColleague == null) return;
            // Besides removing the view, the pusher's receiver registered for the dying activity
            // is released.
            cancel();
            HLMessagePusher.getInstance().unregisterReceiver(activity);
        }
    };

    @Override
    public void show() {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                realShow();
            }
        });
    }

    /**
     * Main-thread body of show(); each early return below also skips starting the cancel timer.
     */
    private void realShow() {
        if (mColleague == null) return;
        WeakReference<Activity> reference = ConcreteMessageMediator.getTopActivityRef();
        // Without a live top activity there is no window to attach the panel to.
        if (reference == null || reference.get() == null) return;

        // The destroy listener is hooked up before the view is added, so the panel cannot outlive
        // its activity unnoticed.
        ConcreteMessageMediator.getLifecycleTracker().addOnActivityDestroyedListener(reference.get(), LISTENER);

        mWindowManager = reference.get().getWindowManager();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        //viewType
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        //Custom view height
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full width, and only as tall as the colleague's view needs.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //transparent
        params.format = PixelFormat.TRANSLUCENT;
        //entrance and outside animation
        params.windowAnimations = R.style.dialog_window_animtion_top;
        //Window Attributes
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the activity beneath, while
        // FLAG_TRANSLUCENT_STATUS lets the window extend under the status bar.
        params.packageName = Utils.getApp().getPackageName();
        params.gravity = Gravity.TOP;

        try {
            if (mWindowManager != null && mColleague.getView() != null) {
                mView = mColleague.getView();
                // Paired with the translucent status flag, this pads the content so it is not
                // drawn beneath the status bar.
                mView.setFitsSystemWindows(true);
                //onUnhandledKeyEvent(View p0, KeyEvent p1) 28
                addViewKeyEvent();
                mWindowManager.addView(mView, params);
            }
        } catch (Exception e) {
            // A failed addView is logged and swallowed; the timer below still starts, and its
            // cancel() then just clears the fields.
            Logger.e("platformMessage HLMessageCustomView realShow ignored:" + e.getMessage());
        }

        startCancelTask();
    }

    private void addViewKeyEvent() {
        // addOnUnhandledKeyEventListener exists only from API 28 (P), so on older devices only the
        // timer or activity destruction removes the view.
        if (mView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            mView.addOnUnhandledKeyEventListener(new android.view.View.OnUnhandledKeyEventListener() {
                @Override
                public boolean onUnhandledKeyEvent(android.view.View v, android.view.KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS) {
                        // Reacting only to ACTION_DOWN stops the matching ACTION_UP from calling
                        // cancel() a second time.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            cancel();
                        }
                    }
                    // Returning false leaves the key unconsumed, so the activity still gets its
                    // own Back handling.
                    return false;
                }
            });

        }
    }

    private void startCancelTask() {
        //Restart the delayed cancel
        if(cancelTask != null){
            cancelTask.cancel();
        }
        cancelTask = new TimerTask() {
            @Override
            public void run() {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                    }
                });

            }
        };
        // The delay is in milliseconds: 5000 means the view closes five seconds after it was
        // shown.
        timer.schedule(cancelTask, 5000);
    }

    @Override
    public void cancel() {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                // removeView throws when the view was never attached, for example after a failed
                // addView; catching it ensures the fields below are still cleared.
                try {
                    if (mWindowManager != null && mView != null) {
                        mWindowManager.removeView(mView);
                    }
                } catch (Exception e) {
                    Logger.e("platformMessage HLMessageCustomView cancel ignored:" + e.getMessage());
                }

                // After this, a repeated cancel() is a no-op, and realShow returns early until a
                // new colleague is set.
                mView = null;
                mColleague = null;
                mWindowManager = null;
            }
        });
    }

    @Override
    public HLMessageCustomView setMessageColleague(MessageColleague colleague) {
        cancel();
        mColleague = colleague;
        return this;
    }
}
