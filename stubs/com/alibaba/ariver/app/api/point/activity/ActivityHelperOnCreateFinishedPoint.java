// Stand-in for com.alibaba.ariver.app.api.point.activity.ActivityHelperOnCreateFinishedPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.activity;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** The app's activity side finished binding the app. */
public interface ActivityHelperOnCreateFinishedPoint extends Extension {
    void onActivityHelperOnCreateFinished(App app, Activity activity, StartClientBundle bundle);
}
