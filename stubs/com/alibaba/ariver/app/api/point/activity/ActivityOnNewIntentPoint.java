// Stand-in for com.alibaba.ariver.app.api.point.activity.ActivityOnNewIntentPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told of each new intent the app's activity gets. */
public interface ActivityOnNewIntentPoint extends Extension {
    void onNewIntent(App app, Activity activity, Intent intent);
}
