// Stand-in for com.alibaba.ariver.resource.api.proxy.RVAppInfoManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;

/** The store of apps' records the container keeps, and when each app was last updated. */
public interface RVAppInfoManager extends Proxiable {
    AppInfoModel getAppInfoModel(AppInfoQuery query);

    AppModel getAppModel(AppInfoQuery query);

    void saveAppModelList(List<AppModel> appModelList);

    void refreshUpdateTime(String appId, long time);

    long getLastUpdateTime(String appId);

    String findUrlMappedAppId(String urlFragment);
}
