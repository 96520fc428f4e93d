package com.cytavel.actionqueue.listener;

import android.content.Context;

/**
 * A delayed start-up action: registered with the router and run once the home page has finished
 * starting.
 */
public interface ActionQueueListener {
    void asyncUpdateConfiguration(Context context);
}
