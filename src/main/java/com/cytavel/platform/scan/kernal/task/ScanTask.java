/*
 * Tracks one scan request from launch to result, keeping the accepted codes, the request code and
 * a random scan id. Each start method records the caller's callback and source before opening the
 * scan page with that id. ScanRegistry stores the task under the id, so the result side can find
 * it and test the scanned value with matchesCode or matchesRequestCode.
 */
package com.cytavel.platform.scan.kernal.task;

import android.content.Context;
import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.AbsOpenLockActivity;
import com.cytavel.platform.scan.kernal.ScanConfig;
import com.cytavel.platform.scan.kernal.bean.ScanConstants;
import com.cytavel.platform.scan.kernal.overlay.ScanOverlayFactory;
import com.cytavel.platform.scan.kernal.intent.ScanIntentLauncher;
import com.cytavel.platform.scan.kernal.result.ResultConsumer;

import java.util.UUID;

/**
 * 扫描任务类，用来跟踪从开始到结束的整个扫描过程。
 */

public class ScanTask {
    /**
     * A random UUID with its four dashes removed, so each id is 32 hex characters.
     */
    private String scanId = UUID.randomUUID().toString().replace("-", "");
    private final String[] codes;
    private final int requestCode;
    private String source;
    private ResultConsumer callback;
    public ScanOverlayFactory lockInfo;

    public ScanTask(String[] codes, int requestCode) {
        this.codes = codes;
        this.requestCode = requestCode;
    }

    public void startScan(Context context, String title, String manual, String manualTip, String source,
                          boolean instantResult, ResultConsumer consumer) {
        this.callback = consumer;
        this.source = source;
        ScanIntentLauncher.openLockPage(context, title, manual, manualTip, instantResult, scanId);
    }

    public void startScanIntent(Context context, Intent intent, String source, ResultConsumer consumer) {
        // A null intent returns before the callback and source are stored, but ScanLauncher still
        // registers the task.
        if (intent == null) return;
        intent.putExtra(ScanConstants.KEY_SCAN_ID, scanId);
        this.callback = consumer;
        this.source = source;
        context.startActivity(intent);
    }

    public String getScanId() {
        return scanId;
    }

    public String getSource() {
        return source;
    }

    public ResultConsumer getCallback() {
        return callback;
    }

    public boolean matchesCode(String scannedCode) {
        if (codes != null) {
            for (String code : codes) {
                // Compares without regard to case, so "AbC" matches a listed "abc". A null codes
                // array gives false, while scannedCode and each listed code must be non-null.
                if (code.toLowerCase().equalsIgnoreCase(scannedCode.toLowerCase()))
                    return true;
            }
        }
        return false;
    }

    public boolean matchesRequestCode(int requestCode) {
        return requestCode == this.requestCode;
    }

    public <T extends AbsOpenLockActivity> void startScanActivity(Context context, ScanConfig config, Class<T> activityClass) {
        this.callback = config.getCallback();
        this.source = config.getSource();
        ScanIntentLauncher.launchScanPage(context, config, scanId, activityClass);
    }

    public void applyConfig(ScanConfig config) {
        this.callback = config.getCallback();
        this.source = config.getSource();
    }

    public void startScanWithConfig(Context context, ScanConfig config) {
        this.callback = config.getCallback();
        this.source = config.getSource();
        // This is the only start path that copies the overlay factory into the task.
        this.lockInfo = config.getLockInfo();
        ScanIntentLauncher.launchPlatformScan(context, config, scanId);
    }
}
