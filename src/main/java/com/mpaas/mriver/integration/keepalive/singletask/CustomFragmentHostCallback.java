/*
 * Wraps an existing fragment host callback so that fragments report a different FragmentActivity,
 * the one passed in, as their host. The constructor uses reflection to set the base class's
 * private fragment manager field to that activity's support fragment manager. onGetHost is the
 * only override answered from local state; every other override forwards unchanged to the wrapped
 * callback.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;

public class CustomFragmentHostCallback extends FragmentHostCallback<FragmentActivity> {
    private static final String TAG = "CustomFragmentCallback";
    /**
     * The activity reported as host; in this package it is the keep-alive proxy passed in by
     * FragmentKeepAliveBase.
     */
    private FragmentActivity mActivity;
    private FragmentHostCallback<FragmentActivity> mRealCallback;

    public CustomFragmentHostCallback(FragmentActivity activity, FragmentHostCallback realCallback) {
        // The base class needs a handler and a window animation value; the zero passed here is
        // never seen by callers, because onGetWindowAnimations is forwarded to the wrapped
        // callback.
        super(activity, new Handler(), 0);
        this.mActivity = activity;
        this.mRealCallback = realCallback;
        // Share the activity's existing fragment manager instead of the one created by the base class
        try {
            Field mFragmentManagerField = FragmentHostCallback.class.getDeclaredField("mFragmentManager");
            mFragmentManagerField.setAccessible(true);
            mFragmentManagerField.set(this, activity.getSupportFragmentManager());
        } catch (Throwable throwable) {
            // If the field lookup or write fails, the callback still works but keeps the fragment
            // manager that the base constructor created.
            RVLogger.w(TAG, "", throwable);
        }
    }

    @Override
    public void onDump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        mRealCallback.onDump(prefix, fd, writer, args);
    }

    @Override
    public boolean onShouldSaveFragmentState(Fragment fragment) {
        // Passes on the wrapped callback's answer, so state is saved exactly when the wrapped host
        // would save it.
        return mRealCallback.onShouldSaveFragmentState(fragment);
    }

    @Override
    public LayoutInflater onGetLayoutInflater() {
        return mRealCallback.onGetLayoutInflater();
    }

    @Override
    public FragmentActivity onGetHost() {
        // Answered from the stored activity rather than from the wrapped callback, so fragments
        // see this activity as their host.
        return mActivity;
    }

    @Override
    public void onSupportInvalidateOptionsMenu() {
        mRealCallback.onSupportInvalidateOptionsMenu();
    }

    @Override
    public void onStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        mRealCallback.onStartActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        mRealCallback.onRequestPermissionsFromFragment(fragment, permissions, requestCode);
    }

    @Override
    public boolean onShouldShowRequestPermissionRationale(String permission) {
        return mRealCallback.onShouldShowRequestPermissionRationale(permission);
    }

    @Override
    public boolean onHasWindowAnimations() {
        return mRealCallback.onHasWindowAnimations();
    }

    @Override
    public int onGetWindowAnimations() {
        return mRealCallback.onGetWindowAnimations();
    }

    @Override
    public View onFindViewById(int id) {
        return mRealCallback.onFindViewById(id);
    }

    @Override
    public boolean onHasView() {
        return mRealCallback.onHasView();
    }
}
