package com.cytavel.component.hlrouter.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.component.hlrouter.callback.HLForegroundCallback;

/**
 * Watches the process lifecycle and tells the callback when the app goes to the background and
 * comes back.
 */
public class HLLifecycleChecker implements LifecycleEventObserver {

    private HLForegroundCallback callback;

    public void setCallback(HLForegroundCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (callback == null) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            callback.onEnterForeground();
        } else if (event == Lifecycle.Event.ON_STOP) {
            callback.onEnterBackground();
        }
    }
}
