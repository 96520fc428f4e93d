/*
 * Maps app and plugin models to the database beans stored for them, and back again. infoToBean
 * flattens an AppModel into an AppInfoBean. It serializes plugins, permissions and the template
 * config to JSON strings, and it packs sub-packages, cube package data and launch params into one
 * extend-info JSON text. beanToInfo parses those strings and rebuilds a fresh model. pluginToBean
 * and beanToPlugin do the same for a single plugin, carrying the specified-version flag under the
 * mrSpecV key of the extend info. The methods are static and keep no state of their own.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.storage.dbbean.AppInfoBean;
import com.mpaas.mriver.resource.storage.dbbean.PluginInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BeanConverter {

    /**
     * Fills the given bean, or a new one when it is null, and returns it. appInfo, its
     * AppInfoModel and its ContainerModel must be non-null, since each is dereferenced without a
     * check. When an existing bean is reused, some values keep their old contents unless the model
     * supplies new ones: patch info, app key, origin, template app id and column package type.
     */
    public static AppInfoBean infoToBean(AppInfoBean bean, AppModel appInfo) {
        if (bean == null) {
            bean = new AppInfoBean();
        }
        AppInfoModel appModel = appInfo.getAppInfoModel();
        bean.setName(appModel.getName());
        bean.setApp_id(appModel.getAppId());
        bean.setVersion(appModel.getVersion());
        bean.setVhost(appModel.getVhost());
        bean.setPackage_nick(appModel.getDeveloperVersion());
        bean.setPackage_url(appModel.getPackageUrl());
        bean.setNew_package_url(appModel.getNewPackageUrl());
        // Sizes are stored as longs parsed from the model's strings, and beanToInfo turns them
        // back into text. So "1024" is stored as 1024 and read back as "1024".
        bean.setSize(TypeUtils.parseLong(appModel.getPackageSize()));
        bean.setNew_package_size(TypeUtils.parseLong(appModel.getNewPackageSize()));
        bean.setApp_dsec(appModel.getDesc());
        bean.setIcon_url(appModel.getLogo());
        bean.setFallback_base_url(appModel.getFallbackBaseUrl());
        bean.setNew_fallback_base_url(appModel.getNewFallbackBaseUrl());
        bean.setMain_url(appModel.getMainUrl());
        bean.setRelease_type(appModel.getStatus());
        bean.setAppSubType(appModel.getSubType());
        bean.setSlogan(appModel.getSlogan());
        bean.setReqmode(appModel.getReqmode());
        if(!TextUtils.isEmpty(appModel.getPatchInfo())) {
            bean.setPatch_info(appModel.getPatchInfo());
        }

        List<PluginModel> pluginModels = appModel.getPlugins();
        if (pluginModels != null) {
            // An absent plugin list is stored as an empty string. beanToInfo treats that as no
            // plugins and leaves the model's list unset.
            bean.setPlugins(JSON.toJSONString(appModel.getPlugins()));
        } else {
            bean.setPlugins("");
        }

        // Extra keys are added to this object before it is serialized as the bean's extend info; a
        // missing one starts out empty.
        JSONObject extJSON = appInfo.getExtendInfos();
        if (extJSON == null) {
            extJSON = new JSONObject();
        }

        ContainerModel containerModel = appInfo.getContainerInfo();
        JSONObject launchParams = containerModel.getLaunchParams();
        if (launchParams == null) {
            launchParams = new JSONObject();
        }

        extJSON.put("subPackages", appModel.getSubPackages());
        extJSON.put("newSubPackages", appModel.getNewSubPackages());
        extJSON.put("cubePackageUrl", appModel.getCubePackageUrl());
        extJSON.put("cubeSize", appModel.getCubePackageSize());
        // If the extend info already carries launchParams, the container's params are merged into
        // it, and container values win on shared keys. Otherwise the container's params become
        // launchParams. beanToInfo reads them back from this key to rebuild the ContainerModel.
        JSONObject containerExtJson = JSONUtils.getJSONObject(extJSON, "launchParams", null);
        if (containerExtJson == null) {
            extJSON.put("launchParams", launchParams);
        } else {
            containerExtJson.putAll(launchParams);
        }
        if ( appModel.getTemplateConfig() != null ) {
            // The template config is stored as a JSON string nested inside the extend info. That
            // is why beanToInfo reads it with getString and parses it a second time.
            extJSON.put("templateConfig", JSON.toJSONString(appModel.getTemplateConfig()));
            bean.setTemplate_app_id(appModel.getTemplateConfig().getTemplateId());
        }
        bean.setExtend_info(extJSON.toString());
        bean.setAuto_install(containerModel.getDownloadType());
        // Channel, type, scene and package type come from keys already present in the extend info,
        // not from the AppInfoModel. Scene falls back to ONLINE when its key is absent.
        bean.setApp_channel(JSONUtils.getInt(extJSON, "appChannel"));
        bean.setApp_type(JSONUtils.getInt(extJSON, "appType"));
        bean.setScene(JSONUtils.getString(extJSON, "scene", AppInfoScene.ONLINE.name()));
        if (JSONUtils.contains(extJSON, "appxNgSoloPackageType")) {
            bean.setColPackageType(JSONUtils.getInt(extJSON, "appxNgSoloPackageType"));
        }
        bean.setLocal_user_id(MRAccountUtil.getEncryptedUserId());
        if(!TextUtils.isEmpty(appModel.getAppKey())) {
            bean.setAppkey(appModel.getAppKey());
        }

        if(!TextUtils.isEmpty(appModel.getOrigin())) {
            bean.setOrigin(appModel.getOrigin());
        }

        PermissionModel permissionModel = appInfo.getPermissionModel();
        // A missing permission model is stored as an empty string, which beanToInfo turns into a
        // parse of null bytes.
        bean.setApi_permission(permissionModel != null ? JSON.toJSONString(permissionModel) : "");

        return bean;
    }

    /**
     * Builds a new AppModel from a stored bean, reversing infoToBean. The extend-info text is
     * parsed once and feeds the container launch params, the template config, the sub-packages and
     * the cube package fields. Channel, type and package type from bean columns are then written
     * back into it, so callers find them under the keys infoToBean read them from.
     */
    public static AppModel beanToInfo(AppInfoBean appInfoBean) {
        AppModel appModel = new AppModel();
        AppInfoModel appInfoModel = new AppInfoModel();
        appInfoModel.setName(appInfoBean.getName());
        appInfoModel.setAppId(appInfoBean.getApp_id());
        appInfoModel.setVhost(appInfoBean.getVhost());
        appInfoModel.setVersion(appInfoBean.getVersion());
        appInfoModel.setDeveloperVersion(appInfoBean.getPackage_nick());
        appInfoModel.setPackageUrl(appInfoBean.getPackage_url());
        appInfoModel.setNewPackageUrl(appInfoBean.getNew_package_url());
        appInfoModel.setPackageSize(appInfoBean.getSize() + "");
        appInfoModel.setNewPackageSize(appInfoBean.getNew_package_size() + "");
        appInfoModel.setDesc(appInfoBean.getApp_dsec());
        appInfoModel.setLogo(appInfoBean.getIcon_url());
        appInfoModel.setFallbackBaseUrl(appInfoBean.getFallback_base_url());
        appInfoModel.setNewFallbackBaseUrl(appInfoBean.getNew_fallback_base_url());
        appInfoModel.setMainUrl(appInfoBean.getMain_url());
        appInfoModel.setStatus(appInfoBean.getRelease_type());
        appInfoModel.setSubType(appInfoBean.getAppSubType());
        appInfoModel.setSlogan(appInfoBean.getSlogan());
        appInfoModel.setReqmode(appInfoBean.getReqmode());
        if(!TextUtils.isEmpty(appInfoBean.getPatch_info())) {
            appInfoModel.setPatchInfo(appInfoBean.getPatch_info());
        }

        JSONObject extendInfo = JSONUtils.parseObject(appInfoBean.getExtend_info());
        ContainerModel containerModel = new ContainerModel();
        JSONObject containerInfo = JSONUtils.getJSONObject(extendInfo, "launchParams", null);
        containerModel.setLaunchParams(containerInfo);
        containerModel.setDownloadType(appInfoBean.getAuto_install());
        appModel.setContainerInfo(containerModel);

        // The template id comes from the launch params, not from the bean's template_app_id
        // column. When non-empty, it overrides the id inside a parsed template config.
        String templateAppId = JSONUtils.getString(containerInfo, "templateAppId");
        String templateIfLBS = JSONUtils.getString(extendInfo, "templateConfig");
        if (!TextUtils.isEmpty(templateIfLBS)) {
            TemplateConfigModel templateConfigModel = JSONUtils.parseObject(templateIfLBS.getBytes(), TemplateConfigModel.class);
            if (!TextUtils.isEmpty(templateAppId)) {
                templateConfigModel.setTemplateId(templateAppId);
            }
            appInfoModel.setTemplateConfig(templateConfigModel);
        } else if (JSONUtils.contains(extendInfo, "templateConfigUrl")) {
            TemplateConfigModel configModel = new TemplateConfigModel();
            if (!TextUtils.isEmpty(templateAppId)) {
                configModel.setTemplateId(templateAppId);
            }
            configModel.setExtUrl(JSONUtils.getString(extendInfo, "templateConfigUrl"));
            appInfoModel.setTemplateConfig(configModel);
        }

        String pluginsJson = appInfoBean.getPlugins();
        if (!TextUtils.isEmpty(pluginsJson)) {
            JSONArray pluginJSONArray = JSONUtils.parseArray(pluginsJson);
            List<PluginModel> pluginModels = new ArrayList<>();
            if (pluginJSONArray != null) {
                int len = pluginJSONArray.size();
                for (int i = 0; i < len; i++) {
                    PluginModel pluginModel = JSONUtils.parseObject(pluginJSONArray.getString(i).getBytes(),
                        PluginModel.class);
                    if (pluginModel != null) {
                        // A plugin whose app id equals the host app's id inherits the host row's
                        // scene; for example, a debug host gives its own plugin entry the DEBUG
                        // scene.
                        if(TextUtils.equals(pluginModel.getAppId(), appInfoBean.getApp_id())) {
                            pluginModel.setPluginScene(appInfoBean.getScene());
                        } else {
                            // 非宿主的plugin应用，默认都是线上
                            pluginModel.setPluginScene(AppInfoScene.ONLINE.name());
                        }
                        pluginModels.add(pluginModel);
                    }
                }
            }
            // Set only when the plugins column is non-empty. An unparseable array yields an empty
            // list rather than null, and entries that fail to parse are skipped.
            appInfoModel.setPlugins(pluginModels);
        }

        appInfoModel.setSubPackages(JSONUtils.getJSONObject(extendInfo, "subPackages", null));
        appInfoModel.setNewSubPackages(JSONUtils.getJSONObject(extendInfo, "newSubPackages", null));
        appInfoModel.setCubePackageUrl(JSONUtils.getString(extendInfo, "cubePackageUrl", null));
        appInfoModel.setCubePackageSize(JSONUtils.getString(extendInfo, "cubeSize", null));
        if(!TextUtils.isEmpty(appInfoBean.getAppkey())) {
            appInfoModel.setAppKey(appInfoBean.getAppkey());
        }
        if(!TextUtils.isEmpty(appInfoBean.getOrigin())) {
            appInfoModel.setOrigin(appInfoBean.getOrigin());
        }

        appModel.setAppInfoModel(appInfoModel);
        // These three values live in bean columns; putting them back restores the extend-info keys
        // infoToBean read them from.
        extendInfo.put("appChannel", appInfoBean.getApp_channel());
        extendInfo.put("appType", appInfoBean.getApp_type());
        extendInfo.put("appxNgSoloPackageType", appInfoBean.getColPacakgeType());

        appModel.setExtendInfos(extendInfo);

        PermissionModel permissionModel = JSONUtils.parseObject(
                !TextUtils.isEmpty(appInfoBean.getApi_permission()) ? appInfoBean.getApi_permission().getBytes() : null,
                PermissionModel.class);
        appModel.setPermissionModel(permissionModel);

        return appModel;
    }

    /**
     * Copies plugin fields onto dbBean, or onto a new bean when it is null, and returns it. Rows
     * are tagged with the current user's encrypted id. On a reused bean, permission and app key
     * keep their old values when the model has none.
     */
    public static PluginInfoBean pluginToBean(PluginInfoBean dbBean, PluginModel pluginModel) {
        PluginInfoBean bean = dbBean;
        if (bean == null) {
            bean = new PluginInfoBean();
        }
        bean.setUserId(MRAccountUtil.getEncryptedUserId());
        bean.setAppId(pluginModel.getAppId());
        bean.setVersion(pluginModel.getVersion());
        bean.setPackageUrl(pluginModel.getPackageUrl());
        bean.setDeveloperVersion(pluginModel.getDeveloperVersion());
        bean.setPackageSize(pluginModel.getPackageSize());
        bean.setNewPackageUrl(pluginModel.getNewPackageUrl());
        bean.setNewPackageSize(pluginModel.getNewPackageSize());
        bean.setPluginScene(pluginModel.getPluginScene());
        if(pluginModel.getPermission() != null) {
            bean.setPermission(pluginModel.getPermission().toJSONString());
        }
        bean.setRequireVersion(pluginModel.getRequireVersion());
        if(!TextUtils.isEmpty(pluginModel.getAppKey())) {
            bean.setAppkey(pluginModel.getAppKey());
        }

        // The specified-version flag rides inside the extend info under mrSpecV. A new extend-info
        // object is created only when the flag is true, so a plain plugin without extend info
        // leaves that column as it was.
        if(pluginModel.getExtendInfo() != null){
            JSONObject extJSON = pluginModel.getExtendInfo();
            extJSON.put("mrSpecV", pluginModel.isSpecified_version());
            bean.setExtendInfo(extJSON.toJSONString());
        }else if(pluginModel.isSpecified_version()){
            JSONObject extJSON = new JSONObject();
            extJSON.put("mrSpecV", pluginModel.isSpecified_version());
            bean.setExtendInfo(extJSON.toJSONString());
        }
        return bean;
    }

    /**
     * Rebuilds a PluginModel from a stored row, reversing pluginToBean. The mrSpecV key is read as
     * the specified-version flag and then removed, so the model's extend info keeps only the other
     * keys. For example, stored {"a":1,"mrSpecV":true} gives specified_version true and extend
     * info {"a":1}. A missing key reads as false.
     */
    public static PluginModel beanToPlugin(PluginInfoBean bean) {
        PluginModel pluginModel = new PluginModel();
        pluginModel.setAppId(bean.getAppId());
        pluginModel.setVersion(bean.getVersion());
        pluginModel.setPackageUrl(bean.getPackageUrl());
        pluginModel.setDeveloperVersion(bean.getDeveloperVersion());
        pluginModel.setPackageSize(bean.getPackageSize());
        pluginModel.setNewPackageUrl(bean.getNewPackageUrl());
        pluginModel.setNewPackageSize(bean.getNewPackageSize());
        if (!TextUtils.isEmpty(bean.getPermission())) {
            pluginModel.setPermission(JSONUtils.parseObject(bean.getPermission()));
        }
        pluginModel.setRequireVersion(bean.getRequireVersion());
        pluginModel.setAppKey(bean.getAppkey());
        pluginModel.setPluginScene(bean.getPluginScene());

        if(bean.getExtendInfo() != null){
            JSONObject object = JSONUtils.parseObject(bean.getExtendInfo());
            if (object != null){
                pluginModel.setSpecified_version(object.getBooleanValue("mrSpecV"));
                object.remove("mrSpecV");
            }
            pluginModel.setExtendInfo(object);
        }
        return pluginModel;
    }

}
