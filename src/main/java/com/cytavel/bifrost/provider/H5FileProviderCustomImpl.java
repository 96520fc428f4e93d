/*
 * Supplies a file chooser for HTML file inputs in the H5 container, taking over every request and
 * opening H5FileChooserActivity.
 */
package com.cytavel.bifrost.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APFileChooserParams;
import com.alipay.mobile.nebulacore.ui.H5FileChooserActivity;
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider;

public class H5FileProviderCustomImpl implements MPH5OpenFileChooserProvider {


    @Override
    public boolean needIntercept(Activity activity, ValueCallback valueCallback, boolean b, APFileChooserParams apFileChooserParams) {
        // Always true, so every file input request is routed to openFileChooser.
        return true;
    }

    /**
     * Handles the html file input tag by opening the file chooser page.
     */
    @Override
    public void openFileChooser(Activity activity, ValueCallback callback, boolean captureEnabled, APFileChooserParams fileChooserParams) {
        Log.i("MriverDemo", "openFileChooser");
        Intent intent = new Intent(activity, H5FileChooserActivity.class);
        // Capture and accept-type extras are added only when params are given; otherwise the
        // chooser page starts with neither extra.
        if (fileChooserParams != null) {
            intent.putExtra("isCaptureEnabled", fileChooserParams.isCaptureEnabled());
            intent.putExtra("acceptTypes", fileChooserParams.getAcceptTypes());
        }
        activity.startActivity(intent);
        if(callback != null)
            callback.onReceiveValue(new Uri[]{Uri.parse("file://test")});

    }
}
