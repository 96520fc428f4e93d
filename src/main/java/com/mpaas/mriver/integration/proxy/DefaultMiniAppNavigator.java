/*
 * Navigator for jumping to another mini app that places no restriction on the target.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;

import com.mpaas.mriver.base.other.BaseMiniAppNavigator;

/**
 * @ClassName: DefaultMiniAppNavigator
 */
public class DefaultMiniAppNavigator extends BaseMiniAppNavigator {

    public DefaultMiniAppNavigator(Context context, String appId, String versionId) {
        super(context, appId, versionId);
    }

    /**
     * Always allows navigation to the target app.
     */
    @Override
    protected boolean canNavigateToTargetApp() {
        return true;
    }
}
