package com.cytavel.component.hlrouter.callback;

/**
 * Hears when the app goes to the background and comes back.
 */
public interface HLForegroundCallback {

    void onEnterBackground();

    void onEnterForeground();
}
