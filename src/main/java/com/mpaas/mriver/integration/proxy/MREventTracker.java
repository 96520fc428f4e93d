/*
 * Implements the kernel's EventTracker. Most calls just log at debug level and return a matching
 * Event object. The stub and event methods also hand the track id and timestamp to a NORMAL
 * executor for APM reporting, and whiteScreen reports page failures. apmLog reports only the
 * AppStart and js_pageLoaded track ids, converting an elapsedRealtime-based timestamp to
 * wall-clock time before calling APMTracker.apmEvent.
 */
package com.mpaas.mriver.integration.proxy;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;
import com.mpaas.mriver.integration.tracker.APMTracker;

import java.util.Map;

/**
 * @ClassName: MREventTracker
 */
public class MREventTracker implements EventTracker {
    private static final String TAG = "MRV:EventTracker";

    /**
     * Reported to APM only when the node passed along is an AppNode.
     */
    public static final String EVENT_APP_START = "AppStart";

    /**
     * Reported for a PageNode, via its owning app, or for an AppNode directly.
     */
    public static final String EVENT_PAGE_LOADED = "js_pageLoaded";
    @Override
    public Event cost(Node page, final String trackId, long cost) {
        RVLogger.d(TAG, "EventTracker cost "+trackId+" {"+cost+"}");
        Event.Cost costEvent = new Event.Cost(cost);
        costEvent.setTrackId(trackId);
        return costEvent;
    }

    @Override
    public Event stub(final Node page,final String trackId) {
        // Defaults the timestamp to elapsedRealtime, the clock apmLog expects when converting to
        // wall time.
        return stub(page, trackId, SystemClock.elapsedRealtime());
    }

    @Override
    public Event stub(final Node node, final String trackId, long timestamp) {
        RVLogger.d(TAG, "EventTracker stub "+trackId);
         // APM logging runs later on the NORMAL executor, so the Stub is returned to the caller
         // without waiting for it.
         ExecutorUtils.execute(ExecutorType.NORMAL, new Runnable() {
            @Override
            public void run() {
                apmLog(node, trackId, timestamp);
            }
        });
        Event.Stub stub = new Event.Stub(timestamp);
        stub.setTrackId(trackId);
        return stub;
    }

    @Override
    public Event error(Node page, String trackId, String errorMsg) {
        RVLogger.d(TAG, "EventTracker error "+trackId+" {"+errorMsg+"}");
        Event.Error e = new Event.Error(errorMsg);
        e.setTrackId(trackId);
        return e;
    }

    @Override
    public Event whiteScreen(Node page, String trackId, String errorMsg, Map<String, Object> extra) {
        return whiteScreen(page, trackId, errorMsg, null, extra);
    }

    @Override
    public Event whiteScreen(Node page, String trackId, String errorMsg, String screenShot, Map<String, Object> extra) {
        RVLogger.d(TAG, "EventTrack whiteScreen "+trackId+" {error="+errorMsg+", src="+screenShot+"} extra = "+extra);
        // Only a PageNode gets the APM white-screen log and has keep-alive turned off; any other
        // node, including the null from the three-argument overload, just yields the Fatal event.
        if(page instanceof  PageNode){
            PageNode pageNode = (PageNode)page;
            APMTracker.logWhiteScreen(pageNode,trackId,errorMsg,extra);
            MRKeepAliveUtil.disableKeepAlive(pageNode, errorMsg);
        }
        return new Event.Fatal(trackId, "whiteScreen", errorMsg);
    }

    @Override
    public Event whiteScreen(String trackId, String errorMsg, Map<String, Object> extra) {
        // Has no page, so nothing is reported to APM or keep-alive.
        return whiteScreen(null, trackId, errorMsg, extra);
    }

    @Override
    public Event interceptLoad(Node page, String trackId, Map<String, Object> extra) {
        // Returns null for every call.
        return null;
    }

    @Override
    public void event(Node node, final Event event) {
        RVLogger.d(TAG, "EventTracker event "+event+" trackId "+ event.getTrackId());
        // Reports the event's own timestamp, which apmLog treats as elapsedRealtime-based, like
        // the timestamp from stub.
        ExecutorUtils.execute(ExecutorType.NORMAL, new Runnable() {
            @Override
            public void run() {
                apmLog(node, event.getTrackId(), event.getTimestamp());
            }
        });
    }
    private void apmLog(Node node, String trackId, long timestamp){
        if(TextUtils.equals(trackId, EVENT_APP_START) && node instanceof AppNode){
            //System.currentTimeMillis() = SystemClock.elapsedRealtime() + deviation
            //logtime = timestamp + deviation
            long logtime = System.currentTimeMillis() - SystemClock.elapsedRealtime() + timestamp;
            APMTracker.apmEvent(trackId, (AppNode)node, logtime);
        }else if(TextUtils.equals(trackId,EVENT_PAGE_LOADED)){
            // Example: a wall clock of 1,000,000 ms, an elapsedRealtime of 50,000 ms and a
            // timestamp of 48,000 ms give a logtime of 998,000, two seconds before now.
            long logtime = System.currentTimeMillis() - SystemClock.elapsedRealtime() + timestamp;
            AppNode appNode = null;
            if(node instanceof PageNode){
                PageNode pageNode = (PageNode)node;
                App app = pageNode.getApp();
                if(app instanceof AppNode){
                    appNode = (AppNode)app;
                }
            }else if(node instanceof AppNode){
                appNode = (AppNode)node;
            }

            // appNode stays null when the node is neither a PageNode whose app is an AppNode nor
            // an AppNode itself, and it is passed on as null.
            APMTracker.apmEvent(trackId, appNode, logtime);
        }
    }

    @Override
    public void addAttr(Node page, String attribute, String value) {
        RVLogger.d(TAG, "EventTracker addAttr "+attribute+" "+value);
    }

    @Override
    public void logPageAbnormal(Node page) {
        RVLogger.d(TAG, "logPageAbnormal");
    }
}
