/*
 * Bridges the content-security center to a detection service that is reached through reflection
 * and a key-based event bus. The constructor registers a subscriber for init and detection acks,
 * delivered on a background thread, and creates the report event for this video. process calls the
 * service's static init reflectively on first use. Once that call succeeded and the init ack
 * reported status 0, process posts each frame bitmap as a detect request. Detection acks flow into
 * handleResult, which compares confidences for the configured label against the threshold, reports
 * hits up to maxReportTimes and notifies the listener. setConfig has to precede process, which
 * reads config fields directly, and stop releases the service and sends a closing report.
 */
package com.alipay.mobile.beehive.contentsec.algorithm;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.contentsec.statistics.SecReportEvent;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PornDetector {
    private static final String TAG = "[ConSecurity]PornDetector";
    /**
     * Set once the reflective init call returns. algorithmReady is set separately by the init ack,
     * and both must be true before frames are sent.
     */
    private boolean algorithmLoaded;
    private volatile boolean algorithmReady;
    private VideoPornDetectConfig config;
    /**
     * Counts reports actually sent. It caps both further reports in handleResult and further
     * frames in process.
     */
    private volatile int reportCount;
    private AckSubscriber subscriber;
    private SecReportEvent reportEvent;
    /**
     * Frames posted for detection, copied into the report as its detected-times figure.
     */
    private int frameCount;
    private IDetectListener listener;

    public static interface IDetectListener {
        void onDetectResult(boolean suspected);
    }

    public PornDetector(String businessId, String appId, String videoId, String appVersion) {
        this.algorithmLoaded = false;
        this.algorithmReady = false;
        this.reportCount = 0;
        this.frameCount = 0;
        LogUtils.warn2(TAG, "Constructor");
        this.subscriber = new AckSubscriber();
        // Acks arrive on a background thread while process runs on the caller's thread, so the
        // fields shared with acks are volatile.
        EventBusManager.getInstance().register(this.subscriber, ThreadMode.BACKGROUND, "Bee_AI_Porn_Detect_Init_Ack", "Bee_AI_Porn_Detect_Ack");
        this.reportEvent = new SecReportEvent("porn", businessId, appId, videoId, appVersion);
        LogUtils.warn2(TAG, "Constructor finished");
    }

    /**
     * Falls back to defaultValue when the map or key is missing or the value is not a String.
     */
    private static String getStringOrDefault(Map<String, Object> map, String key, String defaultValue) {
        String value = defaultValue;
        if (map != null && !TextUtils.isEmpty(key)) {
            Object obj = map.get(key);
            if (obj != null) {
                if (obj instanceof String) {
                    value = (String) obj;
                }
            }
        }
        return value;
    }

    /**
     * Returns -1 when the value is missing or not an Integer. Because callers treat only 0 as
     * success, an ack without status_code counts as a failure.
     */
    private static int getIntOrDefault(Map<String, Object> map, String key) {
    	int i = -1;
        if (map != null && !TextUtils.isEmpty(key)) {
            Object obj = map.get(key);
            if (obj != null) {
                if (obj instanceof Integer) {
                    i = ((Integer) obj).intValue();
                }
            }
        }
        return i;
    }

    public final void setConfig(VideoPornDetectConfig videoPornDetectConfig) {
        this.config = videoPornDetectConfig;
        LogUtils.debug2(TAG, "setConfig, mConfig=" + this.config);
    }

    public final void setListener(IDetectListener iDetectListener) {
        this.listener = iDetectListener;
    }

    public final void process(Map<String, Object> map) {
        LogUtils.debug2(TAG, "process, data=" + map);
        String modelCloudKey;
        // Init is retried on each call until the invoke succeeds. Failures are logged and
        // swallowed, so the frame is then dropped by the readiness check below.
        if (!this.algorithmLoaded) {
            try {
            	 modelCloudKey = this.config.modelCloudKey;
                Class cls = Class.forName("com.alipay.wallet.beeai.service.PornDetectService");
                if (cls != null) {
                    Method method = cls.getMethod("init", new Class[]{String.class});
                    if (method != null) {
                        LogUtils.warn2(TAG, "process, call init, modelCloudKey=" + modelCloudKey);
                        method.invoke(null, new Object[]{modelCloudKey});
                        LogUtils.warn2(TAG, "Constructor, Algorithm init called");
                        this.algorithmLoaded = true;
                    }
                }
            } catch (ClassNotFoundException e) {
                LogUtils.error3(TAG, e);
            } catch (Throwable th) {
                LogUtils.error3(TAG, th);
            }
        }
        // The init ack arrives asynchronously, so frames that come before a status-0 ack are
        // dropped rather than queued.
        if (!this.algorithmReady || !this.algorithmLoaded) {
            LogUtils.error2(TAG, "process, Model Not Loaded Or Algorithm Not Inited, return!!");
        } else if (this.reportCount >= this.config.maxReportTimes) {
            LogUtils.error2(TAG, "process, MaxReportTimes reached, " + this.reportCount + " times now, return!!");
        } else {
            Bitmap bitmap;
            String appId;
            String businessId;
            String videoId;
            // pts is read whether or not a bitmap is present.
            if (map != null && map.size() > 0) {
                int pts;
                Object obj = map.get("bitmap");
                if (obj != null) {
                    if (obj instanceof Bitmap) {
                        bitmap = (Bitmap) obj;
                        LogUtils.debug2(TAG, "process, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
                        Map hashMap = new HashMap();
                        hashMap.put("image", bitmap);
                        appId = this.reportEvent.getSourceAppId();
                        hashMap.put("appId", appId);
                        businessId = this.reportEvent.getBusinessId();
                        hashMap.put("bizId", businessId);
                        videoId = this.reportEvent.getVideoId();
                        hashMap.put("vid", videoId);
                        // The result is not returned here. It comes back later as
                        // Bee_AI_Porn_Detect_Ack through AckSubscriber.
                        EventBusManager.getInstance().post(hashMap, "Bee_AI_Porn_Detect_Req");
                        int i = this.frameCount + 1;
                        this.frameCount = i;
                        this.reportEvent.setDetectedTimes(i);
                    }
                }
                obj = map.get("pts");
                if (obj != null) {
                    if (obj instanceof Integer) {
                        pts = ((Integer) obj).intValue();
                        // pts is in milliseconds and is stored in seconds, for example 12500
                        // becomes 12.5. This records the latest frame sent, not necessarily the
                        // one later judged suspicious.
                        this.reportEvent.setSuspectedPornPoint(((float) pts) / 1000.0f);
                    }
                }
            }
        }
    }

    public final void stop() {
        LogUtils.debug2(TAG, "stop");
        // The closing report has point, probability and fail code cleared, so it carries the frame
        // count and model id rather than the last hit.
        EventBusManager.getInstance().post("Bee_AI_Porn_Detect_Release_Req");
        EventBusManager.getInstance().unregister(this.subscriber);
        this.reportEvent.setSuspectedPornPoint(0.0f);
        this.reportEvent.setPornProbability(0.0f);
        this.reportEvent.resetFailCode();
        this.reportEvent.report();
    }

    private final class AckSubscriber implements IEventSubscriber {
        private AckSubscriber() {
        }

        @Override
        public final void onEvent(String key, Object obj) {
            LogUtils.debug2(PornDetector.TAG, "onEvent, key=" + key + ", data=" + obj);
            // Any init ack with a non-zero or missing status_code clears readiness, which stops
            // frame processing even after an earlier success.
            if ("Bee_AI_Porn_Detect_Init_Ack".equals(key)) {
                if (obj != null && (obj instanceof Map)) {
                    Map map = (Map) obj;
                    int status_code = PornDetector.getIntOrDefault(map, "status_code");
                    String errorMsg = PornDetector.getStringOrDefault(map, "errorMsg", "");
                    String modelId = PornDetector.getStringOrDefault(map, "model_id", "");
                    PornDetector.this.reportEvent.setModelId(modelId);
                    LogUtils.warn2(PornDetector.TAG, "onEvent, Bee_AI_Porn_Detect_Init_Ack, code=" + status_code + ", msg=" + errorMsg);
                    if (status_code == 0) {
                        PornDetector.this.algorithmReady = true;
                    } else {
                        PornDetector.this.algorithmReady = false;
                    }
                }
            } else if ("Bee_AI_Porn_Detect_Ack".equals(key) && obj != null && (obj instanceof Map)) {
                Map resultMap = (Map) obj;
                int status_code = PornDetector.getIntOrDefault(resultMap, "status_code");
                String result = PornDetector.getStringOrDefault(resultMap, "result", "");
                LogUtils.debug2(PornDetector.TAG, "onEvent, code=" + status_code + ", result=" + result);
                // A failed detection is only logged. The listener is not called, so the scheduler
                // keeps its previous activation.
                if (status_code != 0) {
                    LogUtils.error2(PornDetector.TAG, "onEvent, Bee_AI_Porn_Detect_Ack failed, code=" + status_code + ", result=" + result);
                } else {
                    PornDetector.this.handleResult(result);
                }
            }
        }
    }

    private void handleResult(String retJson) {
        LogUtils.debug2(TAG, "handleResult, retJson=" + retJson);
        if (!TextUtils.isEmpty(retJson)) {
            boolean suspected = false;
            String label;
            JSONArray resultArray;
            float confidence;
            try {
                // The result is expected to look like {"algoResult":[{"label":...,"conf":...}]}.
                // Input that is not a JSON object fails the cast and lands in the catch below
                // without notifying the listener.
                resultArray = ((JSONObject) JSONObject.parse(retJson)).getJSONArray("algoResult");
                JSONObject jSONObject;
                if (resultArray != null && !resultArray.isEmpty()) {
                    for (Object item : resultArray) {
                        jSONObject = (JSONObject) item;
                        if (jSONObject != null) {
                            label = JSONUtils.getString(jSONObject, "label", "");
                            // Only entries whose label equals config.detectLabel are considered,
                            // and all other labels are skipped.
                            if (!(TextUtils.isEmpty(label) || this.config == null || !label.equals(this.config.detectLabel))) {
                                confidence = JSONUtils.getFloat(jSONObject, "conf", 0.0f);
                                LogUtils.warn2(TAG, "handleResult, key=" + label + ", confidence=" + confidence + ", reportTimes=" + this.reportCount);
                                // The comparison is strict. With a threshold of 0.8, a conf of 0.8
                                // is skipped and 0.81 is suspected.
                                if (confidence <= this.config.confidenceThreshold) {
                                    continue;
                                }
                                suspected = true;
                                this.reportEvent.resetFailCode();
                                this.reportEvent.setPornProbability(confidence);
                                // reportCount only grows when a report is really sent. With
                                // enableReport off it stays 0, so the cap in process never stops
                                // frames.
                                if (this.reportCount < this.config.maxReportTimes) {
                                    if (this.config.enableReport) {
                                        this.reportEvent.report();
                                        this.reportCount++;
                                    }
                                }
                            }
                        }
                    }
                }
                // The listener receives false when no entry passes, including an empty or missing
                // algoResult, which deactivates the scheduler.
                if (this.listener != null) {
                    this.listener.onDetectResult(suspected);
                }
            } catch (Throwable th) {
                LogUtils.error2(TAG, "handleResult exception, t=" + th);
            }
        }
        
    }
}
