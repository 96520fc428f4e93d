// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public class ActivityHandler extends AbsActivityHandler {
    private final Class<? extends Activity> mClazz;

    public ActivityHandler(Class<? extends Activity> clazz) {
        mClazz = clazz;
    }

    @Override
    protected Intent createIntent(UriRequest request) {
        return new Intent(request.getContext(), mClazz);
    }

    @Override
    public String toString() {
        return "ActivityHandler(" + mClazz.getSimpleName() + ")";
    }
}
