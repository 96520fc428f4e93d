/*
 * Helpers for the resource layer: reading config values, converting app data into AppModel
 * objects, and building entry display info. fromJSON maps a flat record with snake_case keys into
 * AppInfoModel, ContainerModel and an extend-info object. fromStringV1 instead rebuilds a model
 * from a nested JSON string whose sections are parsed as whole objects. Both write the scene name
 * into the extend info, using ONLINE when none is given. The config and proxy helpers look up
 * services through RVProxy and handle a missing service.
 */
package com.mpaas.mriver.resource.api.util;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.models.TemplateExtModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.MRResourceBizProxy;

import java.util.ArrayList;
import java.util.List;

public class MRResourceUtil {
    /**
     * Maps a scene name to the enum. A null name, an unknown name or a case mismatch all fall back
     * to ONLINE, because valueOf throws on each of these.
     */
    public static AppInfoScene parseScene(String column){
        try {
            return AppInfoScene.valueOf(column);
        } catch (Throwable ignore) {
            return AppInfoScene.ONLINE;
        }
    }

    /**
     * Returns null, not the empty default, when no config service is registered, so callers must
     * handle both null and empty. The listener is passed straight to the service.
     */
    public static String getConfig(String configName, RVConfigService.OnConfigChangeListener listener) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null) {
            return configService.getConfig(configName, "", listener);
        }
        return null;
    }

    /**
     * Follows the same null-when-no-service rule, but reads through the service's process-level
     * cache.
     */
    public static String getConfigWithProcessCache(String configName) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null) {
            return configService.getConfigWithProcessCache(configName, "");
        }
        return null;
    }

    public static String getConfig(String configName) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null) {
            return configService.getConfig(configName, "");
        }
        return null;
    }

    /**
     * With no biz proxy registered, every app id counts as true.
     */
    public static boolean isNebulaApp(String appId) {
        MRResourceBizProxy bizProxy = RVProxy.get(MRResourceBizProxy.class);
        return bizProxy == null || bizProxy.isNebulaApp(appId);
    }

    /**
     * Looks the app up through the app-info manager and returns null when no model is found.
     * Otherwise it builds the display info through the AppModel overload.
     */
    public static EntryInfo getEntryInfoByAppInfo(String appId) {
        RVAppInfoManager final_result_manage = RVProxy.get(RVAppInfoManager.class);
        AppModel appModel = final_result_manage.getAppModel(AppInfoQuery.make(appId));
        if (appModel == null) {
            return null;
        }

        EntryInfo result = getEntryInfoByAppInfo(appModel);

        return result;
    }

    /**
     * Needs a non-null model that carries app info. It copies the name, logo, description and
     * slogan, and always sets isOffline to true.
     */
    public static EntryInfo getEntryInfoByAppInfo(AppModel appModel) {
        EntryInfo result = new EntryInfo();
        result.title = appModel.getAppInfoModel().getName();
        result.iconUrl = appModel.getAppInfoModel().getLogo();
        result.desc = appModel.getAppInfoModel().getDesc();
        result.slogan = appModel.getAppInfoModel().getSlogan();
        result.isOffline = true;

        return result;
    }

    /**
     * Returns null for a null or empty object. release_type defaults to ONLINE, and other missing
     * keys are left to JSONUtils' own defaults.
     */
    public static AppModel fromJSON(JSONObject baseInfo, AppInfoScene appInfoScene) {
        if (baseInfo == null || baseInfo.isEmpty()) {
            return null;
        }
        AppModel appModel = new AppModel();
        AppInfoModel appInfoModel = new AppInfoModel();
        appInfoModel.setName(JSONUtils.getString(baseInfo, "name"));
        appInfoModel.setDesc(JSONUtils.getString(baseInfo, "app_desc"));
        appInfoModel.setLogo(JSONUtils.getString(baseInfo, "icon_url"));
        appInfoModel.setFallbackBaseUrl(JSONUtils.getString(baseInfo, "fallback_base_url"));
        appInfoModel.setVhost(JSONUtils.getString(baseInfo, "vhost"));
        appInfoModel.setMainUrl(JSONUtils.getString(baseInfo, "main_url"));
        appInfoModel.setPackageSize(JSONUtils.getString(baseInfo, "size"));
        appInfoModel.setPackageUrl(JSONUtils.getString(baseInfo, "package_url"));

        appInfoModel.setAppId(JSONUtils.getString(baseInfo, "app_id"));
        appInfoModel.setVersion(JSONUtils.getString(baseInfo, "version"));
        appInfoModel.setStatus(JSONUtils.getString(baseInfo, "release_type", "ONLINE"));
        appInfoModel.setDeveloperVersion(JSONUtils.getString(baseInfo, "package_nick"));

        // plugins arrives as a JSON array string and each element is parsed on its own. Elements
        // that parse to null are dropped, so three entries with one null result give a two-item
        // list. An empty string leaves plugins unset, while a string that parses to null sets an
        // empty list.
        String pluginStr = JSONUtils.getString(baseInfo, "plugins");
        if (!TextUtils.isEmpty(pluginStr)) {
            JSONArray plugins = JSONUtils.parseArray(pluginStr);
            List<PluginModel> pluginList = new ArrayList<>();
            if (plugins != null) {
                final int len = plugins.size();

                for (int i = 0; i < len; i++) {
                    String pstr = plugins.getString(i);
                    PluginModel pluginModel = JSONUtils.parseObject(pstr.getBytes(), PluginModel.class);
                    if (pluginModel != null) {
                        pluginList.add(pluginModel);
                    }

                }
            }
            appInfoModel.setPlugins(pluginList);
        }

        appInfoModel.setCubePackageUrl(JSONUtils.getString(baseInfo, "cube_package_url"));
        appInfoModel.setCubePackageSize(JSONUtils.getString(baseInfo, "cube_size"));
        appInfoModel.setSubType(JSONUtils.getInt(baseInfo, "subType"));

        ContainerModel containerModel = new ContainerModel();

        // A missing extend_info becomes a new object, so the puts below always have a target.
        JSONObject extendInfos = JSONUtils.getJSONObject(baseInfo, "extend_info", null);
        if (null == extendInfos) {
            extendInfos = new JSONObject();
        }

        // launchParams may be null. It is stored on the container as is and is also read for the
        // sub-package and template fields.
        JSONObject launchParams = JSONUtils.getJSONObject(extendInfos, "launchParams", null);

        containerModel.setLaunchParams(launchParams);
        containerModel.setDownloadType(JSONUtils.getInt(baseInfo, "auto_install"));
        appModel.setContainerInfo(containerModel);

        // The subPackageUrls key takes precedence; subPackages is tried only when the first is
        // absent.
        JSONObject subPackageUrls = JSONUtils.getJSONObject(launchParams, "subPackageUrls", null);
        if (subPackageUrls == null){
            subPackageUrls = JSONUtils.getJSONObject(launchParams, "subPackages", null);
        }

        if (null != subPackageUrls){
            appInfoModel.setSubPackages(subPackageUrls);
        }

        appModel.setAppInfoModel(appInfoModel);

        // preset, appChannel and appType are copied from the record's integer fields into the
        // extend info.
        extendInfos.put("preset", JSONUtils.getInt(baseInfo, "preset"));

        String templateAppId = JSONUtils.getString(launchParams, "templateAppId");
        String templateConfig = JSONUtils.getString(extendInfos, "templateConfig");
        // An inline templateConfig string wins over templateConfigUrl, and with neither no
        // template config is set. In both branches the template id comes from templateAppId in
        // launchParams when it is non-empty.
        if (!TextUtils.isEmpty(templateConfig)) {
            TemplateConfigModel templateConfigModel = new TemplateConfigModel();
            TemplateExtModel templateExtModel;
            templateExtModel = JSONUtils.parseObject(templateConfig.getBytes(), TemplateExtModel.class);
            if (!TextUtils.isEmpty(templateAppId)) {
                templateConfigModel.setTemplateId(templateAppId);
            }
            templateConfigModel.setExtModel(templateExtModel);

            appInfoModel.setTemplateConfig(templateConfigModel);
        } else if (JSONUtils.contains(extendInfos, "templateConfigUrl")) {
            TemplateConfigModel templateConfigModel = new TemplateConfigModel();
            if (!TextUtils.isEmpty(templateAppId)) {
                templateConfigModel.setTemplateId(templateAppId);
            }
            templateConfigModel.setExtUrl(JSONUtils.getString(extendInfos, "templateConfigUrl"));
            appInfoModel.setTemplateConfig(templateConfigModel);
        }

        extendInfos.put("appChannel", JSONUtils.getInt(baseInfo, "app_channel"));
        extendInfos.put("appType", JSONUtils.getInt(baseInfo, "app_type"));

        if (null == appInfoScene) {
            appInfoScene = AppInfoScene.ONLINE;
        }
        // Stores the scene as the enum name, for example ONLINE.
        extendInfos.put("scene", appInfoScene.name());

        appModel.setExtendInfos(extendInfos);

        return appModel;
    }
    /**
     * Reads the sections appInfo, container, extendInfo and permission. Each non-empty section is
     * parsed into its model, and absent ones stay unset on the result. Only a null string returns
     * null directly.
     */
    public static AppModel fromStringV1(String appInfo, AppInfoScene appInfoScene) {

        if (null == appInfo) {
            return null;
        }
        JSONObject appInfoObj = JSONUtils.parseObject(appInfo);
        AppModel result = new AppModel();
        String appInfoModel = JSONUtils.getString(appInfoObj, "appInfo");
        if(!TextUtils.isEmpty(appInfoModel)){
            AppInfoModel appinfo = JSONUtils.parseObject(appInfoModel.getBytes(), AppInfoModel.class);
            result.setAppInfoModel(appinfo);
        }
        String conInfo = JSONUtils.getString(appInfoObj, "container");
        if(!TextUtils.isEmpty(conInfo)){
            ContainerModel containerInfo = JSONUtils.parseObject(conInfo.getBytes(), ContainerModel.class);
            result.setContainerInfo(containerInfo);
        }
        JSONObject ext = JSONUtils.getJSONObject(appInfoObj, "extendInfo", null);
        if (null != ext) {

            if (null == appInfoScene) {
                appInfoScene = AppInfoScene.ONLINE;
            }
            // The scene is added only when extendInfo is present, unlike fromJSON, which always
            // creates the object.
            ext.put("scene", appInfoScene.name());

            result.setExtendInfos(ext);
        }
        String permissionJON = JSONUtils.getString(appInfoObj, "permission");
        if(!TextUtils.isEmpty(permissionJON)){
            PermissionModel permissionModel = PermissionModel.generateFromJSON(permissionJON.getBytes());
            result.setPermissionModel(permissionModel);
        }
        return result;
    }

    /**
     * True only for the two fixed app ids listed. No lookup or config is involved.
     */
    public static boolean isCommonResource(String appId){
        return "68687209".equals(appId)||"66666692".equals(appId);
    }
}
