/*
 * Registers a priority-2 action queue listener whose update step, given a non-null context,
 * queries HomeStartupTasks.isGrayEnable().
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.actionqueue.Prioritized;
import com.cytavel.atlas.callback.HomeStartupTasks;

public class GrayCheckDelayTask implements ActionQueueListener,Prioritized {

    @Override
    public void asyncUpdateConfiguration(Context context) {
            if (context != null) {
                if (!HomeStartupTasks.isGrayEnable()){

                }
            }

    }

    @Override
    public int priority() {
        return 2;
    }
}
