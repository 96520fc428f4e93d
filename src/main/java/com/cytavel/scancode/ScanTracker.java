/*
 * Collects timing marks and a stage path for one scan session and sends them as a single custom
 * analytics event through UbtTracker. Each mark method records the current time only on its first
 * call, so the earliest time wins. appendProcess grows a path string that starts as "notInit" or
 * "initView". report turns the marks into durations between consecutive stages, writing "0" for a
 * duration whose later mark was never set.
 */
package com.cytavel.scancode;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;

public class ScanTracker {

    public static String EVENT_TYPE = "scan_process_path";
    public static String EVENT_ID = "scanCodePath";

    public static String STAGE_RESUME = "resume";
    public static String STAGE_PAUSE = "pause";
    public static String STAGE_PERMISSION = "permission";
    public static String STAGE_INIT_CAMERA = "initCamera";
    public static String STAGE_SET_PARAM = "cameraSetParam";
    public static String STAGE_CAMERA_CLOSE = "cameraClose";
    public static String STAGE_PREVIEW = "cameraPreview";
    public static String STAGE_STOP_PREVIEW = "cameraStopPreview";
    public static String STAGE_DRIVER_OPENED = "openDriverSuccess";
    public static String STAGE_NO_SURFACE = "noSurface";
    public static String STAGE_SURFACE_CREATED = "SurfaceCreated";
    public static String STAGE_SURFACE_DESTROY = "SurfaceDestroy";
    public static String STAGE_PERMISSION_ALLOWED = "permissionAllowed";
    public static String STAGE_PERMISSION_DENIED = "permissionDenied";
    public static String STAGE_RESTART_SCAN = "restartScan";
    public static String STAGE_PREVIEW_FRAME = "previewFrame";
    public static String STAGE_RETURN_RESULT = "return_scan_result";
    private long startTime = 0;                 //开始时间
    private long readyTime = 0;                 //准备完成时间
    private long discernTime = 0;               //识别完成时间
    private long decodeSpeed = 0L;              //decode耗时
    private long handleTime = 0;                //结果处理时间
    private String from = "";

    /**
     * Starts as "notInit"; markInitView resets it and appendProcess extends it.
     */
    private String processPath = "notInit";

    /**
     * Returns this, so calls can be chained when the tracker is built.
     */
    public ScanTracker setFrom(String from) {
        this.from = from;
        return this;
    }

    /**
     * 0 means unset; once set, later calls keep the first time. The same applies to markReady,
     * markDiscern and markHandled.
     */
    public void markStart() {
        if (startTime > 0) {
            return;
        }
        startTime = System.currentTimeMillis();
    }

    public void markReady() {
        if (readyTime > 0) {
            return;
        }
        readyTime = System.currentTimeMillis();
    }

    /**
     * decodeSpeed is kept only from the first call, together with discernTime.
     */
    public void markDiscern(Long decodeSpeed) {
        if (discernTime > 0) {
            return;
        }
        this.decodeSpeed = decodeSpeed;
        discernTime = System.currentTimeMillis();
    }

    public void markHandled() {
        if (handleTime > 0) {
            return;
        }
        handleTime = System.currentTimeMillis();
    }

    /**
     * Replaces the whole path, discarding any stages appended before.
     */
    public void markInitView() {
        processPath = "initView";
    }

    /**
     * For example, path "initView" with stage "resume" and messages "handler=null", "true" becomes
     * "initView>resume:handler=null:true".
     */
    public void appendProcess(String stage, String... msg) {
        StringBuilder builder = new StringBuilder(processPath);
        builder.append(">").append(stage);
        for (String s : msg) {
            builder.append(":").append(s);
        }
        processPath = builder.toString();
    }

    /**
     * With start 1000, ready 1300, discern 1800 and handled 1900, it sends readyDuration 300,
     * discernDuration 500, handleDuration 100 and totalDuration 900.
     */
    public void report() {
        CustomUbtEvent event = new CustomUbtEvent(EVENT_ID, EVENT_TYPE);

        event.putBusinessInfo("from", from);
        event.putBusinessInfo("startTime", String.valueOf(startTime));
        event.putBusinessInfo("process_path", processPath);
        event.putBusinessInfo("decodeSpeed", String.valueOf(decodeSpeed));

        if (readyTime > 0) {
            event.putBusinessInfo("readyDuration", String.valueOf(readyTime - startTime));
        } else {
            event.putBusinessInfo("readyDuration", "0");
        }

        if (discernTime > 0) {
            event.putBusinessInfo("discernDuration", String.valueOf(discernTime - readyTime));
        } else {
            event.putBusinessInfo("discernDuration", "0");
        }
        if (handleTime > 0) {
            event.putBusinessInfo("handleDuration", String.valueOf(handleTime - discernTime));
            event.putBusinessInfo("totalDuration", String.valueOf(handleTime - startTime));
        } else {
            event.putBusinessInfo("handleDuration", "0");
            event.putBusinessInfo("totalDuration", "0");
        }
        UbtTracker.getInstance().track(event);
    }
}
