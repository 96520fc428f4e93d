// Stand-in for com.mpaas.mriver.base.other.BaseMiniAppNavigator of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.other;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** Opens another mini-program from the current one, when the subclass allows the target. */
public abstract class BaseMiniAppNavigator {
    protected final Context mContext;
    protected final String mAppId;
    protected final String mVersionId;

    public BaseMiniAppNavigator(Context context, String appId, String versionId) {
        mContext = context;
        mAppId = appId;
        mVersionId = versionId;
    }

    protected abstract boolean canNavigateToTargetApp();

    /** Starts the target app with the given parameters; false when the target may not be opened. */
    public boolean navigate(Bundle startParams) {
        if (!canNavigateToTargetApp()) {
            RVLogger.w("BaseMiniAppNavigator", "navigation to " + mAppId + " refused");
            return false;
        }
        RVMain.startApp(mContext, mAppId, startParams, null);
        return true;
    }
}
