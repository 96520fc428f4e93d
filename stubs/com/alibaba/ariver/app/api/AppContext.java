// Stand-in for com.alibaba.ariver.app.api.AppContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;

/** The activity side of a running app. */
public interface AppContext {
    Context getContext();

    /** Lets go of the app's views (when the app ends). */
    default void destroy() {
    }

    SplashView getSplashView();

    TabBar getTabBar();

    boolean moveToBackground();

    boolean moveToForeground(Context context, Bundle bundle);

    Class getStackBaseActivity();

    void setStackBaseActivity(Class baseActivityClz);
}
