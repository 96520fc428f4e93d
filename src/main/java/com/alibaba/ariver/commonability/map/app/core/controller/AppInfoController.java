/*
 * Exposes the mini-app's name, status and logo, read lazily from the AppModel stored under
 * "appInfo" in the page's scene params. Each getter caches its value in a field on the first
 * non-null read; while the page, entry, model or value is missing, the field stays null and every
 * call repeats the lookup.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;

public class AppInfoController extends H5MapController {

    public static final String STATUS_DEBUG = "DEBUG";

    protected String mName;

    protected String mStatus;

    protected String mLogo;

    public AppInfoController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public String getName() {
        if (mName == null) {
            initName();
        }
        return mName;
    }

    protected void initName() {
        AppInfoModel appInfoModel = getAppInfoModel();
        if (appInfoModel != null) {
            mName = appInfoModel.getName();
        }
    }

    public String getStatus() {
        if (mStatus == null) {
            initStatus();
        }
        return mStatus;
    }

    protected void initStatus() {
        AppInfoModel appInfoModel = getAppInfoModel();
        if (appInfoModel != null) {
            mStatus = appInfoModel.getStatus();
        }
    }

    public boolean isDebug() {
        // Exact, case-sensitive match on "DEBUG"; a null status gives false.
        return STATUS_DEBUG.equals(getStatus());
    }

    public String getLogo() {
        if (mLogo == null) {
            initLogo();
        }
        return mLogo;
    }

    protected void initLogo() {
        AppInfoModel appInfoModel = getAppInfoModel();
        if (appInfoModel != null) {
            mLogo = appInfoModel.getLogo();
        }
    }

    protected AppInfoModel getAppInfoModel() {
        // The "appInfo" entry is cast to AppModel; a missing entry or model yields null, which
        // each init method turns into leaving its field null.
        AppModel appModel = (AppModel)BundleUtils.getParcelable(getSceneParams(), "appInfo");
        return appModel != null ? appModel.getAppInfoModel() : null;
    }

    protected Bundle getSceneParams() {
        Page page = mMapContainer.getPage();
        // Returns null when the container has no page.
        return page != null ? page.getSceneParams() : null;
    }
}
