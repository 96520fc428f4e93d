/*
 * Runnables added through addQueue wait in one static deque shared by every instance until
 * afterLoadAdvert sets the static hasLoadAdvert flag and runs them in insertion order. addQueue
 * ignores the flag, so later additions wait for the next afterLoadAdvert call.
 */
package com.cytavel.userbundle.remote;

import com.cytavel.user.service.TaskQueueCallback;

import java.util.concurrent.ConcurrentLinkedDeque;

public class AdvertLoadQueue implements TaskQueueCallback {

    private static ConcurrentLinkedDeque<Runnable> flowPopQueue = new ConcurrentLinkedDeque<>();
    static boolean hasLoadAdvert;

    public static boolean isHasLoadAdvert() {
        return hasLoadAdvert;
    }

    @Override
    public void addQueue(Runnable runnable) {
        flowPopQueue.add(runnable);
    }

    @Override
    public void afterLoadAdvert() {
        hasLoadAdvert = true;
        while (flowPopQueue.size() > 0) {
            Runnable runnable = flowPopQueue.poll();
            if (runnable != null)
                runnable.run();
        }
    }
}
