/*
 * Diagnostic that, for about ten seconds, logs the elapsed time and the number of live threads
 * under the root thread group every 100 ms, then logs the name of each thread found.
 */
package com.cytavel.startup.trace;

import android.util.Log;

/**
 * 测试线程数，数据量
 *
 */
public class ThreadCountTest implements Runnable {

    static final long LIVE_TIME = 10000L;

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        while (true) {
            long elapsed = System.currentTimeMillis() - startTime;
            // Stops once more than 10000 ms have passed, which gives roughly a hundred samples.
            if (elapsed > LIVE_TIME) {
                break;
            }
            Log.d("threadTest", "time:" + elapsed + ";" + getThreadCount());
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        getThreadCount(true);
    }

    private int getThreadCount() {
        return getThreadCount(false);
    }

    private int getThreadCount(boolean showDetailInfo) {
        ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
        ThreadGroup nextGroup = currentGroup;
        // Climbs to the root thread group so that enumerate covers every group below it.
        while (currentGroup != null) {
            nextGroup = currentGroup;
            currentGroup = currentGroup.getParent();
        }
        // activeCount is only an estimate and threads can start in the meantime, so the array is
        // doubled; the copy then trims it to the number enumerate actually filled.
        int threadArraySize = nextGroup.activeCount() * 2;
        Thread[] lstThreads = new Thread[threadArraySize];
        int size = nextGroup.enumerate(lstThreads);
        Thread[] filledThreads = new Thread[size];
        int i;
        System.arraycopy(lstThreads, 0, filledThreads, 0, size);
        if (showDetailInfo) {
            for (i = 0; i < filledThreads.length; i++) {
                Log.d("ThreadName", "Thread name : " + filledThreads[i].getName());
            }
        }
        return size;
    }
}
