/*
 * Stamps launch-preparation progress with timestamps and forwards it: for each reported status it
 * writes the current time, under a key generated from the step number, into status.startData, then
 * hands the app id and the status to PrepareNotifyProxy and APMTracker.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.integration.tracker.APMTracker;

/**
 * @ClassName: MRAppPrepareProxy
 */
public class MRAppPrepareProxy implements RVPrepareStateProxy {
    private static final String TAG = "MRAppPrepareProxy";

    @Override
    public void notifyStatus(AppModel appModel, PrepareStatus status) {
        if(status != null && status.startParams != null) {
            long now = System.currentTimeMillis();
            if(status.step == 7) {
                status.startParams.putLong("mini_prep_f_ts", now);
            }
            long startTs = BundleUtils.getLong(status.startParams, "miniapp_start_ts");
            // Key 0 holds the launch time taken from startParams and is written only when that
            // value is positive; a miniapp_start_ts of 0 or an absent one leaves it out.
            if(startTs > 0) {
                status.startData.put(MRTinyAppUtil.generateKey(0), Long.toString(startTs));
            }
            status.startData.put(MRTinyAppUtil.generateKey(status.step), Long.toString(now));

        }
        String appId = (appModel == null ? "" : appModel.getAppId());
        RVProxy.get(PrepareNotifyProxy.class).notify(appId, status);
        APMTracker.logNebulaTech(appModel, status);
    }
}
