package com.cytavel.atlas.callback;

import android.content.Context;

import com.cytavel.actionqueue.idle.IdleActionRunner;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;

/**
 * The start-up's home-page service (registered as "TaskInitService"): keeps the gray switch that
 * CytaVelApp sets for the delayed tasks, and once the home page has loaded starts running the
 * queued delayed actions.
 */
public class HomeStartupTasks implements HomePageLoadListener {

    private static volatile boolean grayEnable = false;

    public static void setGrayEnable(boolean enable) {
        grayEnable = enable;
    }

    public static boolean isGrayEnable() {
        return grayEnable;
    }

    @Override
    public void afterHomePageLoad(Context context) {
        new IdleActionRunner().start();
    }
}
