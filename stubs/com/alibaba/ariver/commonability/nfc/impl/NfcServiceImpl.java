// Stand-in for com.alibaba.ariver.commonability.nfc.impl.NfcServiceImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.ref.WeakReference;

/**
 * The NFC adapter of the calling activity: discovery is the adapter's foreground dispatch to that
 * activity (tags arrive as new intents); enabling opens the NFC settings and reports the state when
 * the activity is back.
 */
public class NfcServiceImpl implements NfcService {
    private static final String TAG = "CommonAbility#NfcService";
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private NfcAdapter adapter;

    @Override
    public void onCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        adapter = NfcAdapter.getDefaultAdapter(activity);
    }

    @Override
    public boolean isSupported() {
        return adapter != null;
    }

    @Override
    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public boolean hasPermission() {
        Activity activity = activityRef.get();
        return activity != null && activity.checkCallingOrSelfPermission(Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void enableNFC(final OnNFCSettingListener listener) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            listener.onCompleted(false);
            return;
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    listener.onCompleted(isEnabled());
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }

    @Override
    public void startDiscovery(String[][] techLists) {
        Activity activity = activityRef.get();
        if (adapter == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        IntentFilter[] filters = {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED), new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)};
        try {
            adapter.enableForegroundDispatch(activity, pending, filters, techLists);
        } catch (RuntimeException e) {
            RVLogger.e(TAG, "startDiscovery", e);
        }
    }

    @Override
    public void stopDiscovery() {
        Activity activity = activityRef.get();
        if (adapter == null || activity == null) {
            return;
        }
        try {
            adapter.disableForegroundDispatch(activity);
        } catch (RuntimeException e) {
            RVLogger.e(TAG, "stopDiscovery", e);
        }
    }
}
