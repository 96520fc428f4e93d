// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareController of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares an app to start: runs the steps (setup, update: find its record in the app info store,
 * offline, start) with the interceptors joining in before and after each, then reports to the
 * callback. An interceptor that answers true has taken the prepare over.
 */
public class PrepareController {
    protected final PrepareContext mContext;
    protected final PrepareCallback mCallback;
    private final List<StepInterceptor> mInterceptors = new ArrayList<>();
    private final PrepareData mData = new PrepareData();

    public PrepareController(PrepareContext context, PrepareCallback callback) {
        mContext = context;
        mCallback = callback;
        mData.setAppId(context.getAppId());
    }

    public PrepareContext getContext() {
        return mContext;
    }

    public void setInterceptors(List<StepInterceptor> interceptors) {
        mInterceptors.clear();
        if (interceptors != null) {
            for (StepInterceptor interceptor : interceptors) {
                interceptor.init(mContext, mCallback);
                mInterceptors.add(interceptor);
            }
        }
    }

    /** Runs the prepare from where it stands (from the start on the first call). */
    public void moveToNext() {
        start();
    }

    public void start() {
        mData.setBeginTime(System.currentTimeMillis());
        for (StepType type : StepType.values()) {
            PrepareStep step = new PrepareStep(type);
            for (StepInterceptor interceptor : mInterceptors) {
                if (interceptor.before(step, this)) {
                    return;
                }
            }
            if (type == StepType.UPDATE && !findApp()) {
                return;
            }
            if (type == StepType.START) {
                mContext.setAppCreateStepType(type);
            }
            for (StepInterceptor interceptor : mInterceptors) {
                if (interceptor.after(step, this)) {
                    return;
                }
            }
        }
        mData.setEndTime(System.currentTimeMillis());
        mCallback.prepareFinish(mData, mContext.getAppModel(), mContext.getStartParams(), mContext.getSceneParams());
    }

    private boolean findApp() {
        RVAppInfoManager manager = RVProxy.get(RVAppInfoManager.class, true);
        AppModel model = manager == null ? null : manager.getAppModel(new AppInfoQuery(mContext.getAppId()));
        if (model == null) {
            fail(new PrepareException("2", "no app info for " + mContext.getAppId()));
            return false;
        }
        mContext.setAppModel(model);
        mData.setVersion(model.getAppVersion());
        if (model.getAppInfoModel() != null) {
            EntryInfo entryInfo = new EntryInfo();
            entryInfo.title = model.getAppInfoModel().getName();
            entryInfo.iconUrl = model.getAppInfoModel().getLogo();
            mContext.setEntryInfo(entryInfo);
        }
        for (StepInterceptor interceptor : mInterceptors) {
            interceptor.onGetAppInfo(model);
        }
        return true;
    }

    private void fail(PrepareException exception) {
        for (StepInterceptor interceptor : mInterceptors) {
            if (interceptor.onError(exception, this)) {
                return;
            }
        }
        mCallback.prepareFail(mData, exception);
    }
}
