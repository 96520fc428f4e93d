/*
 * Builds the JS bridge script that is injected into web pages. It reads the h5_bridge.js asset and
 * fills its placeholders with startup properties, the render id, a per-page token and the plugin
 * lists. When config allows it, a keyboard script is prefixed. Placeholders that do not appear in
 * the asset leave the text unchanged.
 */
package com.mpaas.mriver.engine;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.Map;

public class WebRenderUtils {
    private static final String TAG = "WebRenderUtils";
    private static final String GET_INPUT_TYPE_JS = "document.activeElement && document.activeElement.getAttribute && document.activeElement.getAttribute(\"data-keyboard\")";
    private static final String GET_IF_RANDOM_JS = "document.activeElement && document.activeElement.getAttribute && document.activeElement.getAttribute(\"data-randomnumber\")";

    // Load the JSBridge
    public static String loadJsBridge(Map<String, String> storageParams, Page page, String renderId) {
        // An empty or missing asset is returned as it is, with no substitution.
        String data = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "h5_bridge.js");
        if (TextUtils.isEmpty(data)) {
            RVLogger.d(TAG, "no bridge data defined!");
            return data;
        }

        // Each entry becomes ";AlipayJSBridge.key=value;" with the value inserted raw, so it must
        // already be a valid JS expression, such as a JSON object.
        StringBuilder propStrBld = new StringBuilder();
        for (String key : storageParams.keySet()) {
            String value = storageParams.get(key);
            propStrBld.append(";AlipayJSBridge.").append(key).append("=")
                    .append(value).append(";");
        }

        if (!TextUtils.isEmpty(propStrBld.toString())) {
            data = data.replace("AlipayJSBridge.startupParams='{startupParams}'",
                    propStrBld.toString());
        } else {
            RVLogger.d(TAG, "no params data defined!");
        }
        data = data.replace("console.log(\"begin load AlipayJSBridge\");",
                "console.log(\"begin load AlipayJSBridge from core raw\");");

        // The quotes belong to the replaced text, so the render id ends up in the script unquoted.
        data = data.replace("'{APVIEWID}'", renderId);

        // A null page gets an empty token, and replacePluginInfo below then fills in empty plugin
        // lists.
        data = data.replace("{bridge_token}", page != null ? getBridgeToken(page) : "");

        data = replacePluginInfo(page, data);

        // Prefixed so the listeners are registered before the bridge code runs.
        String injectJs = getInjectJS();
        if (!TextUtils.isEmpty(injectJs)) {
            data = injectJs + data;
        }

        return data;
    }

    /**
     * For a plugin "p1" with version "1.0", this yields __appxPlugins=['__plugins__/p1/index.js']
     * and __appxPluginsExtra={'p1':{'version':'1.0','componentContext':[]}}.
     */
    public static String replacePluginInfo(Page page, String data) {
        StringBuilder plugins = new StringBuilder();
        StringBuilder pluginsExtra = new StringBuilder();
        // A non-null page must have an app. Without a page or plugins, both lists stay empty, giving
        // "[]" and "{}".
        AppModel appModel = page != null ? page.getApp().getData(AppModel.class) : null;
        if (appModel != null &&
                appModel.getAppInfoModel() != null &&
                appModel.getAppInfoModel().getPlugins() != null) {
            for (PluginModel plugin : appModel.getAppInfoModel().getPlugins()) {
                // append script
                if (plugins.length() > 0) {
                    plugins.append(",");
                }
                plugins.append("'__plugins__/")
                        .append(plugin.getAppId())
                        .append("/index.js'");

                // append extra
                if (pluginsExtra.length() > 0) {
                    pluginsExtra.append(",");
                }

                StringBuilder componentContext = new StringBuilder();
                componentContext.append("[").append("]"); // 目前组件相关功能还没有实现，组件栏位置暂时都设为[]
                pluginsExtra.append("'").append(plugin.getAppId()).append("':{")
                        .append("'version':'").append(plugin.getVersion())
                        .append("','componentContext':").append(componentContext)
                        .append("}");
            }
        }

        // add params to window.__appxPlugins and window.__appxPluginsExtra
        data = data.replace("window.APVIEWID", ";window.__appxPlugins=[" + plugins + "];window.APVIEWID");
        // Works on the output of the previous replace, which still contains window.APVIEWID. Each
        // occurrence thus becomes the plugin list, then the extras, then the original text.
        data = data.replace("window.APVIEWID", ";window.__appxPluginsExtra={" + pluginsExtra + "};window.APVIEWID");


        return data;
    }

    private static String getInjectJS() {
        // Empty unless config "custom_keyboard" is exactly "YES", with case counted.
        if (!isCustomKeyboardEnabled()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Registers a capture-phase click listener for input elements and a focus listener. Each
        // one sends the active element's data-keyboard and data-randomnumber attributes to
        // setKeyboardType.
        sb.append("document.addEventListener('click', function(event){if(event.target&&event.target.tagName.toLowerCase()=='input'){");

        sb.append("AlipayJSBridge.call(\"setKeyboardType\", {\n" +
                "  type: " + GET_INPUT_TYPE_JS + "  ," +
                "randomnumber: " + GET_IF_RANDOM_JS + "})");

        sb.append(";}}, true);");

        sb.append("document.addEventListener('focus', function(event){");

        sb.append("AlipayJSBridge.call(\"setKeyboardType\", {\n" +
                "  type: " + GET_INPUT_TYPE_JS + "  ," +
                "randomnumber: " + GET_IF_RANDOM_JS + "})");

        sb.append(";}, true);");
        return sb.toString();
    }

    private static boolean isCustomKeyboardEnabled() {
        String config = RVProxy.get(RVConfigService.class).getConfig("custom_keyboard", "");
        return TextUtils.equals(config, "YES");
    }

    public static String getBridgeToken(Page page) {
        // Node id 12 gives "bridge_token_12".
        return "bridge_token_" + page.getNodeId();
    }

}
