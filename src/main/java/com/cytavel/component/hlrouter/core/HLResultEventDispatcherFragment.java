/*
 * Keeps one HLRouterCallback per request code and hands each activity result to the callback
 * registered for it. startForResult records the callback before launching, and reusing a request
 * code replaces the earlier entry. After delivery the entry is removed, whether or not a callback
 * was found.
 */
package com.cytavel.component.hlrouter.core;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.cytavel.component.hlrouter.callback.HLRouterCallback;

public class HLResultEventDispatcherFragment extends Fragment {
    public static final String TAG = "result_event_dispatcher";

    private final SparseArray<HLRouterCallback> mCallbacks = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the fragment keeps pending callbacks across activity recreation.
        setRetainInstance(true);
    }

    public void startForResult(Intent intent, int requestCode, HLRouterCallback callback) {
        mCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final HLRouterCallback callback = mCallbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
        mCallbacks.remove(requestCode);
    }

}
