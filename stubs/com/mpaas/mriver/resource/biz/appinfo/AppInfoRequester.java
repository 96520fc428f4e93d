// Stand-in for com.mpaas.mriver.resource.biz.appinfo.AppInfoRequester of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.biz.appinfo;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSON;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.appinfo.AppRes;
import com.mpaas.mriver.resource.api.legacy.LegacyAppInfo;
import com.mpaas.mriver.resource.api.legacy.LegacyAppRes;
import com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes;
import com.mpaas.mriver.resource.api.legacy.MRResourceLegacyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the package server (through the container's network proxy) for app listings, keeps what it
 * answers in the app store and hands the apps back; a failed query is an UpdateAppException ("1").
 */
final class AppInfoRequester {
    private static final int SUCCESS = 100;

    private AppInfoRequester() {
    }

    static AppRes request(AppReq req) {
        MRResourceNetworkProxy network = RVProxy.get(MRResourceNetworkProxy.class);
        if (network == null) {
            throw new UpdateAppException("1", "no network proxy");
        }
        LegacyAppRes legacy = JSON.parseObject(network.requestPackageInfo("alipay.client.getUnionResource", req), LegacyAppRes.class);
        if (legacy == null || legacy.resultCode != SUCCESS) {
            throw new UpdateAppException("1", legacy == null ? "no answer" : legacy.rpcFailDes);
        }
        AppRes res = new AppRes();
        res.data = new ArrayList<>();
        if (legacy.data != null) {
            for (LegacyAppInfo info : legacy.data) {
                AppModel model = MRResourceLegacyUtils.oldToNXAppInfo(info);
                if (model != null) {
                    res.data.add(model);
                }
            }
        }
        res = network.filterAppRes(res);
        if (res.data != null && !res.data.isEmpty()) {
            RVProxy.get(RVAppInfoManager.class).saveAppModelList(res.data);
        }
        return res;
    }

    static LegacyValidPluginInfoRes requestPlugins(List<String> pluginIds) {
        MRResourceNetworkProxy network = RVProxy.get(MRResourceNetworkProxy.class);
        LegacyValidPluginInfoRes res = network == null ? null : network.getValidPluginInfo(pluginIds);
        if (res == null || res.code != SUCCESS) {
            throw new UpdateAppException("1", res == null ? "no answer" : res.msg);
        }
        return res;
    }
}
