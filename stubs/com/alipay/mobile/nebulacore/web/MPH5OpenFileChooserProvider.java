// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebulacore.web;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APFileChooserParams;

/** The host's handling of a page's file input. */
public interface MPH5OpenFileChooserProvider {
    boolean needIntercept(Activity activity, ValueCallback valueCallback, boolean captureEnabled, APFileChooserParams params);

    void openFileChooser(Activity activity, ValueCallback valueCallback, boolean captureEnabled, APFileChooserParams params);
}
