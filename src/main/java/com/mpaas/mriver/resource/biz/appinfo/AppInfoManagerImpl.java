/*
 * Delegates app-info work to storage singletons: app models are saved to and read from
 * AppInfoStorage, and update timestamps go to AppStatusStorage. The class keeps no state of its
 * own, and getAppInfoModel builds on getAppModel.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;

import java.util.List;

/**
 * 应用资源管理接口，提供AppInfoQuery和AppInfoModel之间的存储和查询功能。
 */
public class AppInfoManagerImpl implements RVAppInfoManager {

    @Override
    public void saveAppModelList(List<AppModel> appModelList) {
        // 应用信息落库
        AppInfoStorage.getInstance().saveAppInfoList(appModelList, false);
    }

    @Override
    public AppModel getAppModel(AppInfoQuery query) {
        return AppInfoStorage.getInstance().getAppInfo(query);
    }

    @Override
    public AppInfoModel getAppInfoModel(AppInfoQuery query) {
        AppModel appModel = getAppModel(query);
        // A query that matches no stored app gives null here rather than an empty model.
        return appModel == null ? null : appModel.getAppInfoModel();
    }

    @Override
    public void refreshUpdateTime(String appId, long time) {
        AppStatusStorage.getInstance().refreshUpdateTime(appId, time);
    }

    @Override
    public long getLastUpdateTime(String appId) {
        return AppStatusStorage.getInstance().getUpdateTime(appId);
    }

    @Override
    public String findUrlMappedAppId(String urlFragment) {
        return null;
    }
}
