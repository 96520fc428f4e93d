package com.cytavel.actionqueue;

/**
 * One delayed action with its priority (lower runs first); actions of equal priority run in the
 * order they were added.
 */
public class QueuedAction implements Comparable<QueuedAction> {

    private static long sCounter = 0;

    private final Runnable runnable;
    private final int priority;
    private final long order;

    public QueuedAction(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
        synchronized (QueuedAction.class) {
            this.order = sCounter++;
        }
    }

    public int getPriority() {
        return priority;
    }

    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(QueuedAction other) {
        if (priority != other.priority) {
            return priority < other.priority ? -1 : 1;
        }
        return Long.compare(order, other.order);
    }
}
