package com.cytavel.platform.scan.kernal.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 扫码View层的基础接口
 */

public interface ScanView {
    /**
     * The names are the ones the scan pages and the result handlers use.
     */
    Context getContext();
    /** Closes the loading state after a failed dispatch. */
    default void dismiss() {
        hideLoading();
    }
    void hideLoading();
    Activity getActivity();
    default void onCreate2(Bundle savedInstanceState) {
    }
    void finishWithResult(Bundle bundle);
    /** A result the backend refused; the scan pages scan again. */
    default void onScanFailed() {
    }
}
