/*
 * Callback that receives a decoded camera scan (consumeScan) or a checked manual code entry
 * (consumeManual), together with the view it should drive and a reset flag.
 */
package com.cytavel.platform.scan.kernal.result;

import com.cytavel.platform.scan.kernal.view.ScanLoadingView;
import com.cytavel.platform.scan.kernal.view.ScanPageView;

public abstract class ResultConsumer {
    public abstract void consumeScan(boolean directScan, String content, String codeType,
                                     ScanLoadingView loadingView, boolean isReset);

    public abstract void consumeManual(boolean directScan, String bikeNo, int type,
                                       ScanPageView scanPageView, boolean isAbnormal, boolean isReset);
}
