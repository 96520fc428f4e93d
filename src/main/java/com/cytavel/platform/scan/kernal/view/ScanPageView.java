package com.cytavel.platform.scan.kernal.view;

/**
 * 扫码页面显示相关的View接口
 */

public interface ScanPageView extends ScanView {
}
