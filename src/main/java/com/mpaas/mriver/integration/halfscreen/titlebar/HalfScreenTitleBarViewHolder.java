/*
 * Title view whose status bar setters pass through to the parent only when the attached app is in
 * half-screen mode 2; otherwise they do nothing.
 */
package com.mpaas.mriver.integration.halfscreen.titlebar;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUtils;
import com.mpaas.mriver.integration.view.titlebar.MRTitleView;

public class HalfScreenTitleBarViewHolder extends MRTitleView {

    private App mApp;

    public HalfScreenTitleBarViewHolder(Context context) {
        super(context);
    }

    /**
     * Call this before the status bar setters, since they read the mode from this app; until then
     * they query with null.
     */
    public void attachApp(App app) {
        this.mApp = app;
    }

    @Override
    public void setStatusBarAdjustShow(boolean show) {
        if (HalfscreenUtils.getHalfScreenMode(mApp) == 2) {
            super.setStatusBarAdjustShow(show);
        }
    }

    @Override
    public void setStatusBarSupport(int statusBarShow, int statusBarMode) {
        if (HalfscreenUtils.getHalfScreenMode(mApp) == 2) {
            super.setStatusBarSupport(statusBarShow, statusBarMode);
        }
    }

    @Override
    public void showOptionMenu(boolean show) {
        super.showOptionMenu(show);
    }

}
