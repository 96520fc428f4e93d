package com.cytavel.actionqueue.idle;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.cytavel.actionqueue.ActionQueueManager;
import com.cytavel.actionqueue.QueuedAction;

/**
 * Runs the queued actions on the main thread, one each time the main thread is idle, so that
 * they stay out of the way of the first frames. When the queue is empty it waits for the next
 * action to be added.
 */
public class IdleActionRunner {

    private static boolean sStarted = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean registered = false;

    private final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            QueuedAction action = ActionQueueManager.getInstance().poll();
            if (action != null) {
                try {
                    action.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            boolean more = !ActionQueueManager.getInstance().isEmpty();
            if (!more) {
                registered = false;
            }
            return more;
        }
    };

    /**
     * Only the first runner started in a process runs; later calls do nothing.
     */
    public void start() {
        synchronized (IdleActionRunner.class) {
            if (sStarted) {
                return;
            }
            sStarted = true;
        }
        ActionQueueManager.getInstance().setOnActionAddedListener(new ActionQueueManager.OnActionAddedListener() {
            @Override
            public void onActionAdded() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        register();
                    }
                });
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                register();
            }
        });
    }

    private void register() {
        if (!registered && !ActionQueueManager.getInstance().isEmpty()) {
            registered = true;
            Looper.myQueue().addIdleHandler(idleHandler);
        }
    }
}
