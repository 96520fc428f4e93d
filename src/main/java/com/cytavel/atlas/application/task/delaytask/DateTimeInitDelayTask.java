/*
 * When DateTimeInitTask reports a delayed run, this queued task calls DateTime.now() once and
 * records how long that call took as a "DateTimeInitAction" timing entry in the shared TaskUbtList
 * for the homepage-start phase.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.actionqueue.Prioritized;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import org.joda.time.DateTime;

public class DateTimeInitDelayTask implements ActionQueueListener,Prioritized{
    @Override
    public void asyncUpdateConfiguration(Context context) {
            if (DateTimeInitTask.isRunDelay()){
                long start = System.currentTimeMillis();
                // The returned value is discarded, and the call is made only so its duration can
                // be timed.
                DateTime.now();
                long end = System.currentTimeMillis()-start;
                TaskUbtList.getInstance().addTaskUbt("DateTimeInitAction",
                        String.valueOf(end), TaskUbtBean.TASK_PHASE_HOMEPAGE_START,"task");
            }
    }

    @Override
    public int priority() {
        return 2;
    }
}
