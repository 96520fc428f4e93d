/*
 * Holds the details of one video content check and sends them as a single analytics event through
 * AntEvent. The constructor sets the identifying fields and draws a random play id, and the
 * setters fill in detection results. report() then copies every field into string ext params and
 * sends the event, and toString() supplies the log line written after sending.
 */
package com.alipay.mobile.beehive.contentsec.statistics;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 埋点 类
 *
 */
public class SecReportEvent {

    /**
     * The constructor always overwrites this default. algorithmProvider keeps its initializer,
     * since no method here writes it.
     */
    private String monitorType = "porn";
    private String businessId = null;
    private String sourceAppId = null;
    private String sourceAppVersion = null;
    /**
     * Random for each instance, so every report() from the same object carries the same play id.
     */
    private String playId = null;
    private String videoId = null;
    private float suspectedPornPoint;
    private float  pornProbability;
    private String algorithmProvider = "alipay";
    private String modelId = null;
    private int failCode;
    private int detectedTimes = 0;  //帧数

    public SecReportEvent(final String monitorType, final String businessId,
                          final String sourceAppId, final String videoId, final String sourceAppVersion) {
        this.monitorType = monitorType;
        this.businessId = businessId;
        this.sourceAppId = sourceAppId;
        this.videoId = videoId;
        this.sourceAppVersion = sourceAppVersion;
        this.playId = UUID.randomUUID().toString();
    }

    public final void report() {
        // Any Throwable from building or sending is logged and swallowed, so report() never throws
        // to its caller.
        try {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("10092");
            builder.setBizType("ecorisk");
            builder.setLoggerLevel(2);

            builder.addExtParam("source_appid", sourceAppId);
            builder.addExtParam("source_app_version", sourceAppVersion);
            builder.addExtParam("fail_code", String.valueOf(failCode));
            builder.addExtParam("monitor_type", monitorType);
            builder.addExtParam("business_id", businessId);
            builder.addExtParam("play_id", playId);
            try {
                // The video id is URL-encoded as UTF-8. If encoding throws, only video_vid is left
                // out and the rest of the event is still sent.
                builder.addExtParam("video_vid", URLEncoder.encode(videoId,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.error3("[ConSecurity]SecReportEvent", e);
            } catch (Exception e) {
                LogUtils.error3("[ConSecurity]SecReportEvent", e);
            }
            // Numbers are sent through String.valueOf, so unset values go out as "0.0" or "0".
            builder.addExtParam("suspected_porn_point", String.valueOf(suspectedPornPoint));
            builder.addExtParam("porn_probability", String.valueOf(pornProbability));
            builder.addExtParam("algorithm_provider", algorithmProvider);
            builder.addExtParam("model_id", modelId);
            builder.addExtParam("scene", "video");
            builder.addExtParam("detected_times", String.valueOf(detectedTimes));

            // Sent only after every param has been added, and a failure here is caught by the
            // outer handler.
            builder.build().send();

            LogUtils.error2("[ConSecurity]SecReportEvent", "report, event=" + this);
        } catch (Throwable t) {
            LogUtils.error3("[ConSecurity]SecReportEvent", t);
        }
    }

    /**
     * set porn point
     * <p>
     * 黄点
     */
    public final void setSuspectedPornPoint(float pornPoint) {
        this.suspectedPornPoint = pornPoint;
    }

    public final void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * Sets the failure code back to 0, the value report() sends when nothing else was set.
     */
    public final void resetFailCode() {
        this.failCode = 0;
    }

    /**
     * porn probability
     * <p>
     * 色情概率
     */
    public final void setPornProbability(float probability) {
        this.pornProbability = probability;
    }

    /**
     * 帧数
     */
    public final void setDetectedTimes(int detectedTimes) {
        this.detectedTimes = detectedTimes;
    }

    /**
     * get businessId
     */
    public final String getBusinessId() {
        return businessId;
    }

    /**
     * get sourceAppId
     */
    public final String getSourceAppId() {
        return sourceAppId;
    }

    /**
     * get videoId
     */
    public final String getVideoId() {
        return videoId;
    }

    /**
     * report() uses this text for its log line after sending.
     */
    @Override
    public String toString() {
        return   "SecReportEvent{"
                + "monitorType='" + monitorType + '\''
                + ", businessId='" + businessId + '\''
                + ", sourceAppId='" + sourceAppId + '\''
                + ", sourceAppVersion='" + sourceAppVersion + '\''
                + ", playId='" + playId + '\''
                + ", videoId='" + videoId + '\''
                + ", pornPoint=" + suspectedPornPoint
                + ", pornProbability=" + pornProbability
                + ", algorithmProvider='" + algorithmProvider + '\''
                + ", modelId='" + modelId + '\''
                + ", failCode=" + failCode
                + ", detectedTimes=" + detectedTimes
                + '}';
    }

}
