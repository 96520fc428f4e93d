// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public class ActivityClassNameHandler extends AbsActivityHandler {
    private final String mClassName;

    public ActivityClassNameHandler(String className) {
        mClassName = className;
    }

    @Override
    protected Intent createIntent(UriRequest request) {
        return new Intent().setClassName(request.getContext(), mClassName);
    }

    @Override
    public String toString() {
        return "ActivityClassNameHandler(" + mClassName + ")";
    }
}
