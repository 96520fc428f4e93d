// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareController of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;

/** Prepares an app to start: finds its record in the app info store, then reports to the callback. */
public class PrepareController {
    protected final PrepareContext mContext;
    protected final PrepareCallback mCallback;

    public PrepareController(PrepareContext context, PrepareCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public PrepareContext getContext() {
        return mContext;
    }

    public void start() {
        RVAppInfoManager manager = RVProxy.get(RVAppInfoManager.class, true);
        AppModel model = manager == null ? null : manager.getAppModel(new AppInfoQuery(mContext.getAppId()));
        if (model == null) {
            mCallback.prepareFail("2", "no app info for " + mContext.getAppId());
            return;
        }
        mContext.setAppModel(model);
        mCallback.prepareFinish(model);
    }
}
