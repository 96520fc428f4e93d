/*
 * Converts a legacy app info record into the AppModel used by the resource layer. Flat legacy
 * fields are copied into an AppInfoModel. The legacy extend_info_jo JSON becomes the model's
 * extend infos once scene, appChannel and appType are written into it, and its launchParams supply
 * the sub-package, template and container settings. Plugins are parsed from a JSON array string,
 * and the legacy auto_install value becomes the container download type.
 */
package com.mpaas.mriver.resource.api.legacy;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.models.TemplateExtModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MRResourceLegacyUtils {

    public static AppModel oldToNXAppInfo(LegacyAppInfo legacy) {
        if (legacy == null) {
            return null;
        }

        // appinfo
        AppModel nxApp = new AppModel();
        AppInfoModel appInfo;

        // 0. build appmodel
        appInfo = new AppInfoModel();
        appInfo.setAppId(legacy.app_id);
        appInfo.setName(legacy.name);
        appInfo.setVersion(legacy.version);
        appInfo.setDesc(legacy.app_dsec);
        appInfo.setLogo(legacy.icon_url);
        appInfo.setFallbackBaseUrl(legacy.fallback_base_url);
        appInfo.setNewFallbackBaseUrl(legacy.new_fallback_base_url);
        appInfo.setVhost(legacy.vhost);
        appInfo.setMainUrl(legacy.main_url);
        // Numeric sizes are stored as strings by concatenation, so a size of 2048 becomes "2048".
        appInfo.setPackageSize("" + legacy.size);
        appInfo.setNewPackageSize("" + legacy.new_size);
        appInfo.setPackageUrl(legacy.package_url);
        appInfo.setNewPackageUrl(legacy.new_package_url);
        appInfo.setStatus(legacy.release_type);
        appInfo.setSubType(legacy.subType);
        appInfo.setReqmode(legacy.reqmode);

        // A missing or unparseable extend_info_jo is replaced by an empty object, so the puts
        // below and setExtendInfos always receive a non-null object.
        JSONObject jsonObject = JSONUtils.parseObject(legacy.extend_info_jo);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JSONObject launchParams = JSONUtils.getJSONObject(jsonObject, "launchParams", null);

        // Sub-package URLs come from the launchParams key subPackageUrls and fall back to
        // subPackages when the first is empty; the string found is itself parsed as a JSON object.
        String subPackageUrls = JSONUtils.getString(launchParams,"subPackageUrls",null);
        if(TextUtils.isEmpty(subPackageUrls)){
            subPackageUrls = JSONUtils.getString(launchParams,"subPackages",null);
        }
        if (!TextUtils.isEmpty(subPackageUrls)) {
            appInfo.setSubPackages(JSONUtils.parseObject(subPackageUrls));
        }

        String newSubPackageUrls = JSONUtils.getString(launchParams,"newSubPackages");
        if(!TextUtils.isEmpty(newSubPackageUrls)) {
            appInfo.setNewSubPackages(JSONUtils.parseObject(newSubPackageUrls));
        }

        // scene
        String scene = AppInfoScene.ONLINE.name();
        if (!TextUtils.isEmpty(legacy.scene)) {
            scene = AppInfoScene.parse(legacy.scene).name();
        }
        jsonObject.put("scene", scene);
        // The appChannel written here is the value AppInfoUtil.getAppChannel later reads, so a
        // legacy channel of 4 classifies the app as a tiny app.
        jsonObject.put("appChannel",legacy.app_channel);
        jsonObject.put("appType",legacy.app_type);
        // devVersion
        String version = jsonObject.getString("package_nick");
        appInfo.setDeveloperVersion(version);

        String templateConfigUrl = JSONUtils.getString(launchParams,"templateAppId");
        String templateConfig = JSONUtils.getString(jsonObject, "templateConfig");
        // An inline templateConfig string takes precedence over templateConfigUrl; in both cases
        // the template ID comes from the launchParams key templateAppId when that key is present.
        if (!TextUtils.isEmpty(templateConfig)) {
            TemplateConfigModel configModel = new TemplateConfigModel();
            TemplateExtModel extModel = JSONUtils.parseObject(templateConfig.getBytes(), TemplateExtModel.class);
            if(!TextUtils.isEmpty(templateConfigUrl)){
                configModel.setTemplateId(templateConfigUrl);
            }
            configModel.setExtModel(extModel);
            appInfo.setTemplateConfig(configModel);
        } else if(JSONUtils.contains(jsonObject, "templateConfigUrl")){
            TemplateConfigModel configModel = new TemplateConfigModel();
            if(!TextUtils.isEmpty(templateConfigUrl)){
                configModel.setTemplateId(templateConfigUrl);
            }
            configModel.setExtUrl(JSONUtils.getString(jsonObject, "templateConfigUrl"));
            appInfo.setTemplateConfig(configModel);
        }

        String plugins = legacy.plugins;
        if (!TextUtils.isEmpty(plugins)) {
            // Each array element is read as a string and parsed into a PluginModel, and null
            // results are skipped; if parseArray returns null, an empty list is still set.
            JSONArray array = JSONUtils.parseArray(plugins);
            List<PluginModel> pluginList = new ArrayList<>();
            if(array != null){
                int size = array.size();
                for(int i = 0; i < size; i++){
                    String pluginStr = array.getString(i);
                    PluginModel model = JSONUtils.parseObject(pluginStr.getBytes(), PluginModel.class);
                    if (null != model) {
                        pluginList.add(model);
                    }
                }
            }
            appInfo.setPlugins(pluginList);
        }
        nxApp.setAppInfoModel(appInfo);

        nxApp.setExtendInfos(jsonObject);

        // 1. containerInfo
        JSONObject launch = JSONUtils.getJSONObject(jsonObject, "launchParams", null);
        ContainerModel containerInfo = new ContainerModel();
        containerInfo.setLaunchParams(launch);
        containerInfo.setDownloadType(legacy.auto_install);
        nxApp.setContainerInfo(containerInfo);

        return nxApp;
    }
}
