package com.cytavel.platform.scan.kernal.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 扫码View层的基础接口
 */

public interface ScanView {
    /**
     * The numbered names must match the ones implementing classes declare.
     */
    Context getContext4();
    void dismiss();
    Activity getActivity();
    void onCreate2(Bundle savedInstanceState);
}
