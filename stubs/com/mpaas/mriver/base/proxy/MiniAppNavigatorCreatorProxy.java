// Stand-in for com.mpaas.mriver.base.proxy.MiniAppNavigatorCreatorProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.base.other.BaseMiniAppNavigator;

/** Makes the navigator that opens one mini-program from another. */
public interface MiniAppNavigatorCreatorProxy extends Proxiable {
    BaseMiniAppNavigator create(Context context, String targetAppId, String targetScene);
}
