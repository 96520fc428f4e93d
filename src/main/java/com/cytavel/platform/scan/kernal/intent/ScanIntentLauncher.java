/*
 * Static helpers that start scanning screens, packing their options as intent extras. Each one
 * puts the scan id under "scan_id_k" so the started screen can find its task again. The receiving
 * activity must read each value under the key it is put with here.
 */
package com.cytavel.platform.scan.kernal.intent;

import android.content.Context;
import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity;
import com.cytavel.platform.scan.kernal.ScanConfig;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;

public class ScanIntentLauncher {
    public static void openLockPage(Context context,
                                    String autoScan,
                                    String manual,
                                    String manualPath,
                                    boolean instantResult,
                                    String scanId) {
        Intent intent = new Intent(context, OpenLockActivity.class);
        // In this method "apiUrl" carries manual, "bikeNo" carries manualPath and
        // "openlock_manual_tip" carries autoScan.
        intent.putExtra("scan_id_k", scanId);
        intent.putExtra("apiUrl", manual);
        intent.putExtra("bikeNo", manualPath);
        intent.putExtra("openlock_manual_tip", autoScan);
        intent.putExtra("isInstantResult", instantResult);
        context.startActivity(intent);
    }

    /**
     * clazz can be any activity class and option must be non-null. Here "apiUrl" holds
     * getBikeNo(), "bikeNo" holds getManualPath(), "openlock_manual_tip" holds getApiUrl() and
     * "manual.path" holds getManualTip().
     */
    public static void launchScanPage(Context context,
                                      ScanConfig option,
                                      String scanId, Class clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("scan_id_k", scanId);
        intent.putExtra("apiUrl", option.getBikeNo());
        intent.putExtra("bikeNo", option.getManualPath());
        intent.putExtra("openlock_manual_tip", option.getApiUrl());
        intent.putExtra("isInstantResult", option.isInstantResult());
        intent.putExtra("manual.path", option.getManualTip());
        intent.putExtra("scan_code_tips_text", option.getCodeTipsText());
        context.startActivity(intent);
    }

    public static void launchPlatformScan(Context context,
                                          ScanConfig option,
                                          String scanId) {
        // Unlike launchScanPage, this sends no "apiUrl", tip or "manual.path" extras. Instead it
        // passes the flags for showing the input-code/light button and the bluetooth tip.
        Intent intent = new Intent(context, NewPlatformScanActivity.class);
        intent.putExtra("scan_id_k", scanId);
        intent.putExtra("bikeNo", option.getManualPath());
        intent.putExtra("scan_show_inputcode_and_light_button", option.isShowInputCode());
        intent.putExtra("scan_show_bluetooth_tip", option.isShowBluetoothTip());
        intent.putExtra("isInstantResult", option.isInstantResult());
        intent.putExtra("scan_code_tips_text", option.getCodeTipsText());
        context.startActivity(intent);
    }
}
