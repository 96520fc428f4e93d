package com.cytavel.component.hlrouter.core;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.cytavel.component.hlrouter.callback.HLRouterCallback;

/**
 * Starts a page for a result from an activity and hands the result to the callback, through a
 * retained fragment added to that activity.
 */
public class HLResultRequest {

    private final HLResultEventDispatcherFragment fragment;

    public HLResultRequest(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        HLResultEventDispatcherFragment found =
                (HLResultEventDispatcherFragment) manager.findFragmentByTag(HLResultEventDispatcherFragment.TAG);
        if (found == null) {
            found = new HLResultEventDispatcherFragment();
            manager.beginTransaction().add(found, HLResultEventDispatcherFragment.TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        this.fragment = found;
    }

    public void startForResult(Intent intent, int requestCode, HLRouterCallback callback) {
        fragment.startForResult(intent, requestCode, callback);
    }
}
