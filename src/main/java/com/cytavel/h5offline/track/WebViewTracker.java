/*
 * Counts offline resource hits and misses for one WebView page and reports them once per page.
 * onPageStart resets both counters and drops any pending report. onPageFinish schedules a
 * HitReportTask three seconds later on a single-thread scheduler. The task reads the counters when
 * it runs, so resource callbacks that arrive during that delay are still counted. The counters are
 * atomic because the report reads them from the scheduler thread.
 */
package com.cytavel.h5offline.track;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.listener.EmptyListener;
import com.cytavel.h5offline.core.vo.OfflineStream;
import com.cytavel.h5offline.core.vo.ResourceLocator;
import com.cytavel.h5offline.download.DebugSwitch;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WebViewTracker extends EmptyListener {

    private final WebView webView;

    // hit count
    private volatile AtomicInteger hitCount = new AtomicInteger();

    /**
     * Incremented by onUriError and onError, while hitCount grows on onUriResolved and onUriEnd.
     */
    private volatile AtomicInteger missCount = new AtomicInteger();

    private String currentUrl;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> pendingReport;


    public WebViewTracker(WebView webView) {
        // A single thread, so reports run one after another and never in parallel.
        // The thread ends when idle and is started again for the next report.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setKeepAliveTime(3, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        scheduler = executor;
        this.webView = webView;
    }

    @Override
    public void onPageStart(WebView webView, String url, ResourceLocator locator) {
        currentUrl = url;
        hitCount.set(0);
        missCount.set(0);

        // Cancelling here stops a late report for the previous page from reading counters that now
        // belong to this page.
        if (pendingReport != null) {
            pendingReport.cancel(true);
            pendingReport = null;
        }
    }

    @Override
    public void onPageFinish(WebView webView, String url, ResourceLocator locator) {
        // Only the latest finish is reported; two finishes within three seconds yield one report,
        // for the second URL.
        if (pendingReport != null) {
            pendingReport.cancel(true);
            pendingReport = null;
        }

        pendingReport = scheduler.schedule(new HitReportTask(url, locator), 3, TimeUnit.SECONDS);
    }

    @Override
    public void onPkgProgress(String pkgName, ResourceLocator locator, int progress) {

    }


    @Override
    public void onUriResolved(Uri uri, OfflineStream stream) {
        // 命中
        hitCount.incrementAndGet();
    }

    @Override
    public void onUriStart(Uri uri) {
    }

    @Override
    public void onUriEnd(Uri uri) {
        this.hitCount.incrementAndGet();
    }

    @Override
    public void onUriError(Uri uri) {
        this.missCount.incrementAndGet();
    }

    @Override
    public void onError(String url, Throwable t) {
        missCount.incrementAndGet();
    }


    private class HitReportTask implements Runnable {

        private final String url;
        private final ResourceLocator locator;


        HitReportTask(String url, ResourceLocator locator) {
            this.locator = locator;
            this.url = url;
        }


        @Override
        public void run() {
            // A locator is required because buildLoadParams reads its resource.
            if (locator != null) {
                HashMap<String, String> params = TrackParams.buildLoadParams(url, locator);
                // The counts are read now, up to three seconds after the finish, not at the time
                // of onPageFinish.
                params.put("hit_count", String.valueOf(hitCount.get()));
                params.put("not_hit_count", String.valueOf(missCount.get()));
                OfflineManager.getConfig().getEventTracker().trackEvent(TrackParams.OFFLINE_RESOURCE_EVENT, "", params);
                DebugSwitch.log("offline-event", TrackParams.OFFLINE_RESOURCE_EVENT, params.toString());
            }
        }
    }

}
