/*
 * Shows a message as a dialog on the activity that MessageManager reports. When the dialog is
 * accepted, it records the top activity name and a weak reference to that activity. watchPage ties
 * the page to activity destruction, so MessageManager cancels the page's message when the activity
 * is destroyed.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.listener.ConcreteMessageMediator;
import com.cytavel.messagekit.listener.MessageManager;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;

/**
 * Activity页面显示消息
 *
 */
public class HLMessageActivityScene implements HLMessageScene {

    private WeakReference<Activity> activityRef;

    private String activityPageName;

    @Override
    public boolean show(String pageUrl, HLMessageModel messageModel, HLMessagePusher.HLMessageStyleType showType) {
        Logger.i("platformMessage HLMessageActivityScene  show  pageUrl:" + pageUrl);

        Activity activity = MessageManager.getInstance().getActivity();
        // A refused dialog returns false and leaves the previously stored page name and activity
        // reference unchanged.
        if (!MessageManager.getInstance().showDialog(activity, pageUrl, messageModel, showType)) {
            return false;
        }
        activityPageName = MessageManager.getInstance().getTopActivityName();
        // Held weakly so the scene does not keep a finished activity alive. getActivity returns
        // null once it is collected.
        activityRef = activity == null ? null : new WeakReference<>(activity);

        return true;
    }

    @Override
    public void watchPage(String pageUrl) {
        // The activity is looked up again here rather than taken from activityRef, so the listener
        // is bound to whatever MessageManager reports when watchPage runs.
        ConcreteMessageMediator.getLifecycleTracker().addOnActivityDestroyedListener(MessageManager.getInstance().getActivity(), new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.i("platformMessage HLMessageActivityScene  cancel  activity:" + activity.getLocalClassName());
                MessageManager.getInstance().cancel(pageUrl);
            }
        });
    }

    @Override
    public String getPageName() {
        return activityPageName;
    }

    @Override
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }
}
