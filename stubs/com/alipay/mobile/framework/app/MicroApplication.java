// Stand-in for com.alipay.mobile.framework.app.MicroApplication of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework.app;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** An app running in the framework, by the activity it shows. */
public class MicroApplication {
    private final WeakReference<Activity> mActivity;

    public MicroApplication(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    /** Ends the app: its activity is finished. */
    public void destroy(Bundle params) {
        Activity activity = mActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
