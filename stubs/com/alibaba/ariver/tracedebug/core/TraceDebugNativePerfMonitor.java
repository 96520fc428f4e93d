// Stand-in for com.alibaba.ariver.tracedebug.core.TraceDebugNativePerfMonitor of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.core;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Samples the process's heap use once a second while started and reports it as memory data. */
public class TraceDebugNativePerfMonitor {
    private final App app;
    private final TraceDataReporter reporter;
    private ScheduledExecutorService timer;

    public TraceDebugNativePerfMonitor(App app, TraceDataReporter reporter) {
        this.app = app;
        this.reporter = reporter;
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Runtime rt = Runtime.getRuntime();
                long used = rt.totalMemory() - rt.freeMemory();
                Page page = app.getActivePage();
                reporter.sendMem(reporter.getClientType(), String.valueOf((int) (used * 100 / rt.maxMemory())),
                        page == null ? "" : String.valueOf(page.getPageURI()));
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }
}
