package com.cytavel.actionqueue;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Holds the actions that wait for the home page to finish starting, by priority. A runner takes
 * them out one at a time; an action added while a runner waits wakes it.
 */
public class ActionQueueManager {

    /**
     * Told when an action is added.
     */
    public interface OnActionAddedListener {
        void onActionAdded();
    }

    private static final ActionQueueManager INSTANCE = new ActionQueueManager();

    private final PriorityBlockingQueue<QueuedAction> queue = new PriorityBlockingQueue<>();
    private volatile OnActionAddedListener listener;

    public static ActionQueueManager getInstance() {
        return INSTANCE;
    }

    private ActionQueueManager() {
    }

    public void addAction(QueuedAction action) {
        queue.add(action);
        OnActionAddedListener l = listener;
        if (l != null) {
            l.onActionAdded();
        }
    }

    /**
     * The next action by priority, or null when none waits.
     */
    public QueuedAction poll() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public void setOnActionAddedListener(OnActionAddedListener listener) {
        this.listener = listener;
    }
}
