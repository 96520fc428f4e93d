package com.cytavel.platform.scan.kernal;

import android.content.Context;
import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.AbsOpenLockActivity;
import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity;
import com.cytavel.platform.scan.kernal.config.ScanConfigHolder;
import com.cytavel.platform.scan.kernal.listener.ScanListener;
import com.cytavel.platform.scan.kernal.task.ScanRegistry;
import com.cytavel.platform.scan.kernal.task.ScanTask;
import com.cytavel.platform.scan.kernal.result.ResultConsumer;

/**
 * 应用程序的所有扫码请求的接收点
 */

public class ScanLauncher {

    /**
     * 打开扫码页面。
     *
     * @param context 启动activity的上下文
     * @param codes   可用的二维码
     * @param source  请求来自哪里
     */
    public static void startScan(Context context, String[] codes, String source) {
        // A requestCode of -1 together with empty title, bikeNo and manual path marks a plain scan
        // with no extra page details.
        startScanInternal(context, codes, -1, source, "", "", "", false, null);
    }

    /**
     * 打开扫码页面。
     * 扫描结果通过{@link ResultConsumer}回调
     *
     * @param context  启动activity的上下文
     * @param codes    用于验证下一次扫描的二维码
     * @param source   请求来自哪里
     * @param consumer 接受结果的回调
     */
    public static void startScanWithCallback(Context context, String[] codes, String source, ResultConsumer consumer) {
        startScanInternal(context, codes, -1, source, "", "", "", false, consumer);
    }


    /**
     * 打开扫码页面。扫描结果通过{@link ResultConsumer}回调
     *
     * @param context  启动activity的上下文
     * @param codes    用于验证下一次扫描的二维码
     * @param source   请求来自哪里
     * @param title    扫描页面的显示标题
     * @param consumer 接受结果的回调
     */
    public static void startScanWithTitle(Context context, String[] codes, String source, String title,
                                          ResultConsumer consumer) {
        startScanInternal(context, codes, -1, source, title, "", "", false, consumer);
    }

    /**
     * 打开扫码页面。扫描结果通过{@link ResultConsumer}回调
     *
     * @param context  启动activity的上下文
     * @param codes    用于验证下一次扫描的二维码
     * @param source   请求来自哪里
     * @param title    扫描页面的显示标题
     * @param manual   用户手册的资源名称
     * @param consumer 接受结果的回调
     */

    public static void startScanWithDetails(Context context, String[] codes, String source, String title,
                                            String manual, ResultConsumer consumer) {
        startScanInternal(context, codes, -1, source, title, "", manual, false, consumer);
    }

    /**
     * 打开扫码页面。
     *
     * @param context     启动activity的上下文
     * @param codes       用于验证下一次扫描的二维码
     * @param requestCode 请求代码
     * @param source      请求来自哪里
     * @param bikeNo      单车编号/发行编号(CN)
     */
    public static void startScanWithRequestCode(Context context, String[] codes, int requestCode, String source,
                                                String bikeNo) {
        startScanInternal(context, codes, requestCode, source, "", bikeNo, "", false, null);
    }

    /**
     * 打开扫码页面
     *
     * @param context       启动activity的上下文
     * @param codes         用于验证下一次扫描的二维码
     * @param requestCode   请求代码
     * @param source        请求来自哪里
     * @param bikeNo        单车编号/发行编号(CN)
     * @param instantResult 是否即时返回结果
     * @param consumer      接受结果的回调
     */
    public static void startScanForResult(Context context, String[] codes, int requestCode, String source,
                                          String bikeNo, boolean instantResult, ResultConsumer consumer) {
        startScanInternal(context, codes, requestCode, source, "", bikeNo, "", instantResult, consumer);
    }

    /**
     * 打开扫码页面。扫描结果通过{@link ResultConsumer}回调
     *
     * @param context       启动activity的上下文
     * @param codes         用于验证下一次扫描的二维码
     * @param requestCode   请求代码
     * @param source        请求来自哪里
     * @param title         扫描页面的显示标题
     * @param bikeNo        单车编号/发行编号(CN)
     * @param instantResult 是否即时返回结果
     * @param consumer      接受结果的回调
     */
    public static void startScanWithTitles(Context context, String[] codes, int requestCode, String source, String title,
                                           String bikeNo, boolean instantResult, ResultConsumer consumer) {
        startScanInternal(context, codes, requestCode, source, title, bikeNo, "", instantResult, consumer);
    }


    /**
     * 打开扫码页面。扫描结果通过{@link ResultConsumer}回调
     *
     * @param context       启动activity的上下文
     * @param codes         用于验证下一次扫描的二维码
     * @param requestCode   请求代码
     * @param source        请求来自哪里
     * @param title         扫描页面的显示标题
     * @param manualPath    用户手册的资源名称
     * @param bikeNo        单车编号/发行编号(CN)
     * @param instantResult 是否即时返回结果
     * @param consumer      接受结果的回调
     */
    public static void startScanFull(Context context, String[] codes, int requestCode, String source, String title,
                                     String manualPath, String bikeNo, boolean instantResult, ResultConsumer consumer) {
        startScanInternal(context, codes, requestCode, source, title, bikeNo, manualPath, instantResult, consumer);
    }

    /**
     * Each launch makes a new ScanTask with its own scan id and registers it only after the page
     * has been started.
     */
    private static void startScanInternal(Context context, String[] codes, int requestCode,
                                          String source, String title, String bikeNo, String manualPath,
                                          boolean instantResult, ResultConsumer consumer) {
        // The task keeps codes and requestCode so a later result can be matched against them.
        ScanTask scanTask = new ScanTask(codes, requestCode);
        // The argument order here is title, bikeNo, manualPath, which lands in the startScan
        // parameters named manual and manualTip.
        scanTask.startScan(context, title, bikeNo, manualPath, source, instantResult, consumer);
        // Registering clears every earlier task, so only the most recent scan request can be found
        // by its scan id.
        ScanRegistry.registerScanTask(scanTask);
    }

    /**
     * 使用传入的intent执行扫码调用
     */
    public static void startScanWithIntent(Context context, String[] codes, int requestCode, String source, Intent intent, ResultConsumer consumer) {
        ScanTask scanTask = new ScanTask(codes, requestCode);
        // If intent is null, startScanIntent returns early and no page opens, but the task is
        // still registered and replaces the previous one.
        scanTask.startScanIntent(context, intent, source, consumer);
        ScanRegistry.registerScanTask(scanTask);
    }

    /**
     * 执行扫码页面的跳转
     */
    public static void startScanConfig(Context context, ScanConfig config) {
        // Uses OpenLockActivity as the default scan page.
        startScanConfigWithActivity(context, config, OpenLockActivity.class);
    }

    /**
     * 使用对应的activity开启扫码
     *
     * @param activityClass 扫码页面
     */
    public static <T extends AbsOpenLockActivity> void startScanConfigWithActivity(Context context, ScanConfig config,
                                                                                   Class<T> activityClass) {
        ScanTask scanTask = new ScanTask(config.getCodes(), config.getRequestCode());
        scanTask.startScanActivity(context, config, activityClass);
        ScanRegistry.registerScanTask(scanTask);
    }

    /**
     * Stores the codes under the request code in the shared CodeTable; it does not start a scan.
     */
    public static void dispatchResult(int requestCode, String[] codes) {
        com.cytavel.platform.scan.kernal.parser.CodeTable.INSTANCE.putCodes(requestCode, codes);
    }

    /**
     * Passes the listener to the shared ScanConfigHolder, so a later call replaces the earlier
     * listener.
     */
    public static void registerListener(ScanListener listener) {
        ScanConfigHolder.INSTANCE.setConfig(new com.cytavel.platform.scan.kernal.config.ScanConfig(listener));
    }


    /**
     * Unlike startScanConfig, the task also keeps the config's lockInfo and opens the platform
     * scan page.
     */
    public static void startManualScan(Context context, ScanConfig config) {
        ScanTask scanTask = new ScanTask(config.getCodes(), config.getRequestCode());
        scanTask.startScanWithConfig(context, config);
        ScanRegistry.registerScanTask(scanTask);
    }
}
