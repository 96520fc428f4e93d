package com.cytavel.startup.launcher;

import android.view.View;

/**
 * The name screens ask for the views inflated ahead of time during start-up by; HBViewPreload
 * (filled by HBAppLauncher) holds them. A view is handed out once.
 */
public class HBPreViewManager {

    private static final HBPreViewManager INSTANCE = new HBPreViewManager();

    public static HBPreViewManager getInstance() {
        return INSTANCE;
    }

    public View getView(String name) {
        return HBViewPreload.getInstance().getView(name);
    }
}
