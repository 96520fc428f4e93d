/*
 * Adapts an Ariver embed view to UC's IEmbedView interface. getView returns the Android view built
 * in EmbedViewUtils, and snapshot requests are logged with the config and passed to the Ariver
 * view.
 */
package com.mpaas.mriver.uc.webview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;

public class UCEmbededViewWrapper implements IEmbedView {
    private View mRealView;
    private com.alibaba.ariver.engine.api.embedview.IEmbedView mAriverEmbedView;
    /**
     * Used only in the snapshot log message.
     */
    private EmbedViewConfig mConfig;

    public UCEmbededViewWrapper(View realView, com.alibaba.ariver.engine.api.embedview.IEmbedView ariverEmbedView, EmbedViewConfig config) {
        mRealView = realView;
        mAriverEmbedView = ariverEmbedView;
        mConfig = config;
    }

    @Override
    public View getView() {
        return mRealView;
    }

    @Override
    public Bitmap getSnapShot() {
        RVLogger.d("AriverEngine:UCWebView", "UCWebView onEmbedView getSnapShot " + mConfig.toString());
        return mAriverEmbedView.getSnapshot();
    }

}
