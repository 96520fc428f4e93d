/*
 * Bridge action that opts the calling app out of keep-alive by writing mrEnableKeepAlive=NO into
 * its start parameters. A null app returns error -1. A missing start bundle is skipped and an
 * exception while writing is logged, and both still report success.
 */
package com.mpaas.mriver.integration.keepalive;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class KeepAliveBridgeExtension implements BridgeExtension {
    private static final String TAG = "KeepAliveBridgeExtension";

    @ActionFilter
    @AutoCallback
    public BridgeResponse skipKeepAlive(@BindingNode(App.class) App app) {
        if (app != null) {
            try {
                Bundle startParams = app.getStartParams();
                if (startParams != null) {
                    // Overwrites any existing value under this key.
                    startParams.putString("mrEnableKeepAlive", "NO");
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "KeepAliveBridgeExtension put enableKeepAlive error", e);
            }
        } else {
            RVLogger.e(TAG, "skipKeepAlive app is null!");
            return new BridgeResponse.Error(-1, "app is null.");
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * The lifecycle hooks have no work to do here.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
