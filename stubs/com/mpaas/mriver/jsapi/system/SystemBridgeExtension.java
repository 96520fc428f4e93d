// Stand-in for com.mpaas.mriver.jsapi.system.SystemBridgeExtension of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;

/** "openInBrowser": opens an http(s) url in the device's browser. */
public class SystemBridgeExtension extends SimpleBridgeExtension {

    @ActionFilter
    public BridgeResponse openInBrowser(@BindingApiContext ApiContext apiContext, @BindingParam("url") String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            return BridgeResponse.INVALID_PARAM;
        }
        Context context = apiContext == null ? null
                : apiContext.getActivity() != null ? apiContext.getActivity() : apiContext.getAppContext();
        if (context == null) {
            return BridgeResponse.UNKNOWN_ERROR;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (apiContext.getActivity() == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return BridgeResponse.SUCCESS;
        } catch (ActivityNotFoundException e) {
            return BridgeResponse.newError(3, "no browser");
        }
    }
}
