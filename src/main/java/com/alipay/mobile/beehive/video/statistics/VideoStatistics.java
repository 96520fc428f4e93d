/*
 * Sends playback monitoring records built from VideoReportEvent. Each report method posts a task
 * that stamps the event's monitorType, clears or adjusts a few fields where needed, and passes the
 * event to report. All tasks for one event share an order key derived from that event. Seek-end
 * reporting is split in two: recordSeekEnd only sets a flag, and VideoReportEvent.recordTimeDetail
 * later calls reportSeekEnd once the first-frame timestamp arrives. reportUnAvailable instead
 * builds and sends a logging event right away on the calling thread.
 */
package com.alipay.mobile.beehive.video.statistics;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import java.net.URLEncoder;

public class VideoStatistics {
    private static final String TAG = "BeeReport";

    /**
     * Interval in milliseconds for playing records; it is private and is given its value of 10000
     * only on first use in reportPlaying.
     */
    private static int reportInterval;

    public static void reportSeek(final VideoReportEvent event) {
        RunnableUtils.postTask(
                new Runnable() {
                    @Override
                    public void run() {
                        event.monitorType = "seekStart";
                        // Seek records always go out marked as not impaired, whatever stall state
                        // the event held before.
                        event.isImpaired = 0;
                        report(event);
                        LogUtils.debug2(TAG, "reportSeekStart, event=" + event);
                    }
                },
                getOrderKey(event)
        );
    }

    // 标记seek完成，待底层首帧pts-us出来后上报
    public static void recordSeekEnd(final VideoReportEvent event) {
        // Only flags the event; nothing is reported until recordTimeDetail sees the first-frame
        // timestamp.
        event.isSeekEnd = true;
    }

    public static void reportSeekEnd(final VideoReportEvent event) {
        RunnableUtils.postTask(
                new Runnable() {
                    @Override
                    public void run() {
                        event.monitorType = "seekEnd";
                        event.isImpaired = 0;
                        report(event);
                        LogUtils.debug2(TAG, "reportSeekEnd, event=" + event);
                    }
                },
                getOrderKey(event)
        );
    }

    private static String getOrderKey(VideoReportEvent event) {
        // VideoReportEvent does not override hashCode, so the key follows object identity: each
        // event gets its own key, and a null event maps to video_report_null.
        Object hashCode = event != null ? (Object) Integer.valueOf(event.hashCode()) : "null";
        return "video_report_" + hashCode;
    }

    public static void reportBufferingStart(final VideoReportEvent event) {
        RunnableUtils.postTask(
                new Runnable() {
                    @Override
                    public void run() {
                        event.monitorType = "bufferingStart";
                        report(event);
                        LogUtils.debug2(TAG, "reportBufferingStart, event=" + event);
                    }
                },
                getOrderKey(event)
        );
    }

    public static void reportBufferingEnd(final VideoReportEvent event) {
        RunnableUtils.postTask(
                new Runnable() {
                    @Override
                    public void run() {
                        event.monitorType = "bufferingEnd";
                        report(event);
                        LogUtils.debug2(TAG, "reportBufferingEnd, event=" + event);
                    }
                },
                getOrderKey(event)
        );
    }

    public static void reportPreparePlay(final VideoReportEvent event) {
        RunnableUtils.postTask(
                new Runnable() {
                    @Override
                    public void run() {
                        event.monitorType = "preparePlay";
                        report(event);
                        LogUtils.info2(TAG, "reportPreparePlay, event=" + event);
                    }
                },
                getOrderKey(event)
        );
    }

    public static void reportStartPlay(final VideoReportEvent event) {
        RunnableUtils.postTask(
                new Runnable() {
                    @Override
                    public void run() {
                        event.monitorType = "startPlay";
                        report(event);
                        LogUtils.info2(TAG, "reportStartPlay, event=" + event);
                    }
                },
                getOrderKey(event)
        );
    }

    public static void reportOnePlay(final VideoReportEvent event) {
        RunnableUtils.postTask(
                new Runnable() {
                    @Override
                    public void run() {
                        event.monitorType = "onePlay";

                        // Seek positions and cost are zeroed so the onePlay record carries no
                        // values from an earlier seek; the fields stay zero on the event
                        // afterward.
                        event.seekStartPos = 0;
                        event.seekDstPos = 0;
                        event.playPosAfterSeek = 0;
                        event.seekCostTime = 0;

                        report(event);
                        LogUtils.info2(TAG, "reportOnePlay, event=" + event);
                    }
                },
                getOrderKey(event)
        );
    }

    public static void reportPlaying(final VideoReportEvent event) {
        RunnableUtils.postTask(
                new Runnable() {
                    @Override
                    public void run() {
                        event.monitorType = "playing";
                        // Reports only when playDuration is an exact multiple of the interval:
                        // 20000 is sent, 20500 is not, and 0 is sent as well.
                        if (reportInterval == 0) {
                            reportInterval = 10000;
                        }
                        if (event.playDuration % reportInterval == 0) {
                            report(event);
                            LogUtils.debug2(TAG, "reportPlaying, event=" + event);
                        }
                    }
                },
                getOrderKey(event)
        );
    }

    private static void report(VideoReportEvent event) {
    }

    /**
     * Runs directly on the caller's thread rather than through postTask, and reads only a few
     * identifying fields plus statusCode.
     */
    public static void reportUnAvailable(VideoReportEvent event) {
        LogUtils.debug2(TAG, "reportUnAvailable, event=" + event);
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("10081").setBizType("middle").setLoggerLevel(2);
        builder.addExtParam("biz_name", "video");
        builder.addExtParam("sub_name", event.productType); //子业务
        builder.addExtParam("fail_code", String.valueOf(event.statusCode)); //失败码
        builder.addExtParam("fail_reason", ""); //失败原因
        try {
            // The vid is URL-encoded as UTF-8; if encoding throws, as a null vid would, the error
            // is logged and the video_vid parameter is left off.
            builder.addExtParam("video_vid", URLEncoder.encode(event.videoVid, "UTF-8"));
        } catch (Exception e) {
            LogUtils.error3(TAG, e);
        }
        builder.addExtParam("business_id", event.businessId);
        builder.addExtParam("source_appid", event.sourceAppId);
        builder.addExtParam("player_core", event.playerCore);
        builder.addExtParam("play_way", event.playWay);
        builder.build().send();
    }
}
