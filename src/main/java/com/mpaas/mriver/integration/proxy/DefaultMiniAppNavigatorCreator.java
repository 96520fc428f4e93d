/*
 * Factory that builds a new DefaultMiniAppNavigator for each request, passing the context, target
 * app id and scene straight into its constructor in that order.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;

import com.mpaas.mriver.base.other.BaseMiniAppNavigator;
import com.mpaas.mriver.base.proxy.MiniAppNavigatorCreatorProxy;

public class DefaultMiniAppNavigatorCreator implements MiniAppNavigatorCreatorProxy {

    @Override
    public BaseMiniAppNavigator create(Context context, String targetAppId, String targetScene) {
        return new DefaultMiniAppNavigator(context, targetAppId, targetScene);
    }
}
