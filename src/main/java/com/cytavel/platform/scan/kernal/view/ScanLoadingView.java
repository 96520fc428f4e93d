/*
 * Scan page view contract that adds tip, loading and scanning control; by default a failed scan
 * restarts scanning.
 */
package com.cytavel.platform.scan.kernal.view;

/**
 * 扫码页面的View接口。
 * 定义控制View层的顶层方法
 */

public interface ScanLoadingView extends ScanView {

    void showTip();

    void hideTip();

    void hideLoading();

    void showLoading();

    void restartScan();

    void pauseScan();

    @Override
    default void onScanFailed() {
        restartScan();
    }

}
