// Stand-in for com.alibaba.ariver.engine.api.bridge.model.ApiContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

/** The caller side of a JS-API call: its page, app and activity. */
public class ApiContext {
    private final Page mPage;
    private final Activity mActivity;

    public ApiContext(Page page, Activity activity) {
        mPage = page;
        mActivity = activity;
    }

    public Page getPage() {
        return mPage;
    }

    public App getApp() {
        return mPage == null ? null : mPage.getApp();
    }

    public Activity getActivity() {
        return mActivity;
    }
}
