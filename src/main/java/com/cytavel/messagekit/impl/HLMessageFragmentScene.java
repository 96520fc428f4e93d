/*
 * Shows a message as a dialog inside the fragment that MessageManager maps to the page URL, and
 * cancels it when that fragment is destroyed. show refuses when no fragment is found or it is not
 * showing. Otherwise it records the host activity's class name and a weak reference to that
 * activity. watchPage attaches a lifecycle observer whose onDestroy calls MessageManager.cancel
 * for the page; the observer's other callbacks only log.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.listener.MessageManager;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;

/**
 * Fragment页面显示消息
 *
 */
public class HLMessageFragmentScene implements HLMessageScene {

    private String activityName;
    private WeakReference<Activity> activityRef;


    @Override
    public boolean show(String pageUrl, HLMessageModel messageModel, HLMessagePusher.HLMessageStyleType showType) {
        Logger.i("platformMessage HLMessageFragmentScene  show  pageUrl:" + pageUrl);
        BaseFragment fragment = MessageManager.getInstance().getFragment(pageUrl);
        // Example: a fragment that exists but reports isShow false returns false without reaching
        // showDialog.
        if (fragment == null || !fragment.isShow()) {
            Logger.i("platformMessage HLMessageFragmentScene show fragment");
            return false;
        }

        // A refused dialog returns false and leaves the previously recorded activity name and
        // reference in place.
        if (!MessageManager.getInstance().showDialog(fragment.getContext(), pageUrl, messageModel, showType)) {
            return false;
        }
        // When the fragment has no host activity, both fields are cleared, so getPageName and
        // getActivity then return null.
        if (fragment.getActivity() != null) {
            activityName = fragment.getActivity().getLocalClassName();
            activityRef = new WeakReference<>(fragment.getActivity());
        } else {
            activityName = null;
            activityRef = null;
        }
        return true;
    }

    @Override
    public void watchPage(String pageUrl) {
        WeakReference<BaseFragment> fragmentWeakReference = new WeakReference<>(MessageManager.getInstance().getFragment(pageUrl));
        // A missing or hidden fragment gets no observer, so its destruction does not cancel the
        // page's message through this path.
        if (fragmentWeakReference.get() == null || fragmentWeakReference.get().isHidden()) {
            return;
        }

        fragmentWeakReference.get().getLifecycle().addObserver(new HLMessageFragmentLifecycleImpl(pageUrl));
    }

    @Override
    public String getPageName() {
        return activityName;
    }

    @Override
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * Keyed only by the page URL it was created with. Only onDestroy acts; the other callbacks
     * log.
     */
    public static class HLMessageFragmentLifecycleImpl implements DefaultLifecycleObserver {
        private String pageUrl;

        public HLMessageFragmentLifecycleImpl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        @Override
        public void onStart(LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onStart  pageUrl" + pageUrl);

        }

        @Override
        public void onResume(LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onResume  pageUrl" + pageUrl);

        }

        @Override
        public void onCreate(LifecycleOwner owner) {

        }

        @Override
        public void onPause(LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onPause  pageUrl" + pageUrl);

        }

        @Override
        public void onStop(LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onStop  pageUrl" + pageUrl);

        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onDestroy  pageUrl" + pageUrl);
            // Cancels the page's message in MessageManager once the observed fragment's lifecycle
            // reaches destroy.
            MessageManager.getInstance().cancel(pageUrl);
        }
    }
}
