/*
 * After UriRouterTask, run queues each registered ActionQueueListener's asyncUpdateConfiguration
 * as a prioritized action in ActionQueueManager. Each queued runnable times its listener call and
 * logs the duration. When the task is constructed on the main thread, it also registers an idle
 * handler. That handler starts an IdleActionRunner the first time the main looper goes idle, if
 * privacy is agreed by then.
 */
package com.cytavel.atlas.application.task;

import android.os.Looper;
import android.os.MessageQueue;

import com.cytavel.actionqueue.ActionQueueManager;
import com.cytavel.actionqueue.PriorityProvider;
import com.cytavel.actionqueue.QueuedAction;
import com.cytavel.actionqueue.idle.IdleActionRunner;
import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.router.Router;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class DelayActionQueueInitTask extends Task {

    /**
     * Returning false removes the handler after its first idle callback. The runner therefore
     * starts at most once per task instance, and never if privacy was not agreed at that moment.
     */
    private MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (DeviceUtils2.isPrivacyAgreed(mContext)) {
                new IdleActionRunner().start();
            }
            return false;
        }
    };

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(UriRouterTask.class);
        return tasks;
    }

    public DelayActionQueueInitTask() {
        // Only the main looper's queue gets the handler. If the task is built on another thread,
        // nothing is registered.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Looper.myQueue().addIdleHandler(mIdleHandler);
        }
    }

    @Override
    public void run() {
        loadAfterHomeFinishAction();
    }

    private void loadAfterHomeFinishAction() {
        for (final ActionQueueListener listener : Router.getServices(ActionQueueListener.class)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    listener.asyncUpdateConfiguration(mContext);
                    long duration = System.currentTimeMillis() - start;
                    Logger2.log("simply", "afterHomeService:" + listener + ",duration:" + duration);
                    traceDelayTask(listener.getClass().getSimpleName(), duration);
                }
            };

            // Listeners that do not implement PriorityProvider get priority 3.
            int priority = 3;
            if (listener instanceof PriorityProvider) {
                priority = ((PriorityProvider) listener).priority();
            }

            QueuedAction action = new QueuedAction(runnable, priority);
            ActionQueueManager.getInstance().addAction(action);
        }
    }

    private void traceDelayTask(final String value, final long delayValue) {
    }

}
