/*
 * Fetches mini-app and plugin resource descriptions from a remote service and converts the
 * responses into the legacy result types used by the rest of the resource layer. App queries go
 * from queryAppRes to requestAppResRpc, which builds an id-to-version map and a RuntimeInfo, sends
 * both through NebulaCenterOperator, and then hands the first resource group of the response to
 * collectResourceItems and parseResourceItem. The plugin queries build their request objects from
 * the log context, device info and Build fields, call MiniPluginFacade directly, and copy the
 * response into their legacy result types. Every public entry point catches Throwable, so failures
 * come back as null or as a result carrying a message rather than as exceptions. No fields are
 * kept between calls.
 */
package com.mpaas.mriver.resource.biz.rpc;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.ValidPluginInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.android.phone.mobilecommon.dynamicrelease.nebula.NebulaCenterOperator;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RuntimeInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionExtraData;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.legacy.LegacyAppInfo;
import com.mpaas.mriver.resource.api.legacy.LegacyAppRes;
import com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes;
import com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.plugin.MiniPluginFacade;
import com.mpaas.mriver.resource.plugin.model.MiniPluginInfoPB;
import com.mpaas.mriver.resource.plugin.model.MiniPluginRequestPB;
import com.mpaas.mriver.resource.plugin.model.MiniPluginRespPB;
import com.mpaas.mriver.resource.plugin.model.PluginParamPB;
import com.mpaas.mriver.resource.plugin.model.QueryValidPluginsRequestPbPB;
import com.mpaas.mriver.resource.plugin.model.ValidPluginInfoPbPB;
import com.mpaas.mriver.resource.plugin.model.ValidPluginsRespPbPB;
import com.mpaas.mriver.resource.plugin.model.pb.PlatformTypePB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Requests app and plugin resource information over RPC.
 */
public final class AppBizRpcImpl {

    /**
     * Returns null when anything throws out of requestAppResRpc. That includes building the
     * NebulaCenterOperator, which happens before that method's own try block. The caller must
     * therefore handle a null result as well as a result whose rpcFailDes is set.
     */
    public final LegacyAppRes queryAppRes(AppReq request) {
        try {
            return requestAppResRpc(request);
        } catch (Throwable throwable) {
            RVLogger.e("MRV.AriverRes:AppBizRpcImpl", throwable);
            return null;
        }
    }

    /**
     * Converts the request's id map into the form sent to the server. An empty or "*" version
     * (compared case-insensitively) becomes the empty string, for example
     * {"app1":"*","app2":"1.0"} becomes {"app1":"","app2":"1.0"}. A null request gives an empty
     * map.
     */
    private static Map<String, String> buildRequestAppIds(AppReq request) {
        Map<String, String> convertIds = new HashMap<>();
        if (request != null) {
            Map<String, String> requestIds = request.getRequestAppIds();
            /*
             * add nbAll to request
             */
            if (request.isRequestAll()) {
                // This entry is written before the caller's ids, so a caller id with the same key
                // replaces its "0" value.
                convertIds.put("nebula-*-all", "0");
            }
            /*
             * appendix request ids
             */
            if (requestIds != null) {
                for (Map.Entry<String, String> entry : requestIds.entrySet()) {
                    String version = entry.getValue();
                    if (TextUtils.isEmpty(version) || version.equalsIgnoreCase("*")) {
                        version = "";
                    }
                    convertIds.put(entry.getKey(), version);
                }
            }
        }
        return convertIds;
    }

    /**
     * Only the value "yes", in any letter case, enables the switch; a missing key falls back to
     * the empty string and so reads as disabled.
     */
    private static boolean isOpenPlatformEnabled() {
        String enableOpConfig = RVProxy.get(RVConfigService.class).getConfig("mr_support_openplatform", "");
        return "yes".equalsIgnoreCase(enableOpConfig);
    }

    /**
     * Has three outcomes. It returns null when the service gives no result. It returns a
     * LegacyAppRes with an empty list and rpcFailDes set when the service reports failure. On
     * success it returns one with resultCode 100 and the parsed apps in data. Any Throwable,
     * including one from a null request at the toString call, ends in the catch block below.
     */
    private LegacyAppRes requestAppResRpc(AppReq request) {
        NebulaCenterOperator operator = new NebulaCenterOperator(MRAppUtil.getAppContext());
        LegacyAppRes appRes = null;
        try {
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl","start rpc");
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl","req: " + request.toString());
            // The same map is logged again after the call, next to the ids the service returned.
            final Map<String, String> requestIds = buildRequestAppIds(request);
            JSONObject extraInfoJo = new JSONObject();
            boolean isDebugApp = false;
            // Only the DEBUG scene adds the testPackage flag. It also skips the configured default
            // for experienceRequired below.
            if (request.getScene() == AppInfoScene.DEBUG) {
                extraInfoJo.put("testPackage", true);
                isDebugApp = true;
            }
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl","extra info " + extraInfoJo.toJSONString());
            final LogContext logContext = LoggerFactory.getLogContext();

            // Sub-package loading defaults to true when the extras lack the flag.
            boolean subPackage = BundleUtils.getBoolean(request.getExtras(), "sub_package", true);
            // open platform experience info
            int experienceRequired = request.getExperienceRequired();
            // The configured value 2 applies only when the caller left experienceRequired at 0 and
            // the scene is not DEBUG. A caller's nonzero value always stands.
            if (!isDebugApp && experienceRequired == 0) {
                if ("yes".equalsIgnoreCase(MRResourceUtil.getConfig("mr_experience_required"))) {
                    experienceRequired = 2;
                }
            }
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl", "experienceRequired = " + experienceRequired + " subPackage = " + subPackage);
            String userId = logContext.getUserId();
            // This check reads the request's own experienceRequired, not the local copy changed
            // above. A value raised to 2 from config therefore never triggers the user
            // substitution here.
            if (isOpenPlatformEnabled() && request.getExperienceRequired() == 1) {
                userId = "MOCK-MOP-USER";
            }
            // The argument order must match the RuntimeInfo constructor. The extra info is passed
            // as a JSON string, for example {"testPackage":true} for a debug request or {}
            // otherwise.
            RuntimeInfo runtimeInfo = new RuntimeInfo(userId, logContext.getProductId(), logContext.getProductVersion(),
                request.getForceVersion(), logContext.getChannelId(), extraInfoJo.toJSONString(),
                subPackage, experienceRequired);
            UnionResourceResult result = operator.rpcRequest(runtimeInfo, null, requestIds);
            /*
             * recode request info
             */
            try {
                // Kept in its own try block because result, its info list or its first element may
                // be null or empty at this point. Any exception only produces a debug line and the
                // flow continues to the checks below.
                RVLogger.debug("MRV.AriverRes:AppBizRpcImpl","" + result.info.get(0).success + ", " + result.info.get(0).message);
            } catch (Exception e) {
                RVLogger.debug("MRV.AriverRes:AppBizRpcImpl","rsp: error: " + e.getMessage());
            }
            /*
             * process result.
             */
            if (result == null) {
                RuntimeException illegalStateException = new IllegalStateException("result == null");
                appendRequestLog(new LegacyAppInfo(), illegalStateException.getMessage() + "");
                RVLogger.d("MRV.AriverRes:AppBizRpcImpl","Start|Fail" + illegalStateException);
                return appRes;
            }
            // On failure, data is an empty list rather than null, and resultCode is left unset.
            // Callers can tell this case apart from success by rpcFailDes and by the missing 100
            // code.
            if (!result.success) {
                appRes = new LegacyAppRes();
                IllegalStateException illegalStateException = new IllegalStateException("result.success=false");
                appRes.data = new ArrayList<LegacyAppInfo>();
                appRes.rpcFailDes = result.message;
                appendRequestLog(new LegacyAppInfo(), result.message + "");
                RVLogger.d("MRV.AriverRes:AppBizRpcImpl","Start|Fail" + illegalStateException);
                return appRes;
            }

            appRes = new LegacyAppRes();
            final List<LegacyAppInfo> legacyAppLists = appRes.data = new ArrayList<LegacyAppInfo>();
            // 100 marks success in every legacy result type in this class.
            appRes.resultCode = 100;
            final HashMap<String, String> respIds = new HashMap<String, String>();
            // Fills both collections in place. legacyAppLists is the same list object as
            // appRes.data, so the parsed items land directly in the returned result.
            collectResourceItems(result, legacyAppLists, respIds);

            StringBuilder logStringBuilder = new StringBuilder();
            // Produces text such as "app1":"1.0" followed by the requested ids. The two maps are
            // joined with no separator between them.
            logStringBuilder.append(toJsonLikeString(respIds)).append(toJsonLikeString(requestIds));
            appendRequestLog(new LegacyAppInfo(), logStringBuilder.toString() + "");
        } catch (Throwable e) {
            appendRequestLog(new LegacyAppInfo(), e.getMessage() + "");
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl","Start|Fail" + e);
            // appRes may already exist if the exception came after it was created. The partly
            // filled result is then returned with the error message added.
            if (appRes == null) {
                appRes = new LegacyAppRes();
            }
            appRes.rpcFailDes = e.getMessage();
            return appRes;
        }
        return appRes;
    }

    /**
     * get valid plugins
     */
    public static LegacyValidPluginInfoRes queryValidPlugins(List<String> requestIdList) {
        // Returns null when the service answers null. It returns a result with code 100 when the
        // answer reports success, and a result with only msg set otherwise or on any Throwable.
        // validPluginInfos stays unset unless the response data list is non-null.
        NebulaCenterOperator operator = new NebulaCenterOperator(MRAppUtil.getAppContext());
        LegacyValidPluginInfoRes res = null;
        try {
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl", "start valid plugins rpc");
            JSONObject extraInfoJo = new JSONObject();
            final LogContext logContext = LoggerFactory.getLogContext();
            // The background proxy sends the typed request object and returns the typed response.
            // Any exception from it lands in the catch below.
            final MiniPluginFacade pluginFacade = operator.getDefaultRpcFactory().getBgRpcProxy(MiniPluginFacade.class);
            QueryValidPluginsRequestPbPB request = new QueryValidPluginsRequestPbPB();
            request.uid = logContext.getUserId();
            request.platform = PlatformTypePB.android;
            request.productId = logContext.getProductId();
            request.productVersion = logContext.getProductVersion();
            request.releaseVersion = LoggerFactory.getLogContext().getReleaseCode();
            // A new DeviceInfo is created for each of these two lines. They read the device id and
            // the client id from the application context.
            request.utdid = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getmDid();
            request.clientId = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getClientId();

            request.phoneBrand = Build.BRAND;
            request.phoneModel = Build.MODEL;
            request.osVersion = Build.VERSION.SDK_INT + "";
            request.extraInfo = extraInfoJo.toJSONString();

            // A null id list still sends an empty, non-null list.
            request.miniList = new ArrayList<String>();
            if (requestIdList != null) {
                request.miniList.addAll(requestIdList);
            }

            ValidPluginsRespPbPB pb = pluginFacade.queryValidPlugins(request);
            if (pb != null) {
                res = new LegacyValidPluginInfoRes();
                res.msg = pb.message;
                if (pb.success) {
                    res.code = 100;
                    if (pb.data != null) {
                        // Each entry maps a mini-program id to its plugin id list, in the order
                        // the server returned them.
                        res.validPluginInfos = new ArrayList<ValidPluginInfo>(pb.data.size());
                        for (ValidPluginInfoPbPB towaPB : pb.data) {
                            ValidPluginInfo pluginInfo = new ValidPluginInfo();
                            pluginInfo.appId = towaPB.miniProgramId;
                            pluginInfo.pluginIdList = towaPB.pluginIdList;
                            res.validPluginInfos.add(pluginInfo);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl", "valid plugin list err " + throwable);
            if (res == null) {
                res = new LegacyValidPluginInfoRes();
            }
            res.msg = throwable.getMessage();
        }
        return res;
    }

    /**
     * query plugin information
     */
    public static LegacyPluginInfoRes queryPluginInfos(List<UpdatePluginParam> updateParamList) {
        // Builds one PluginParamPB per UpdatePluginParam and sends them in a single call. The
        // returned plugins are mapped to PluginModel objects, and any plugin that was asked for at
        // a fixed target version is marked as specified. The result shapes match
        // queryValidPlugins: null on a null answer, code 100 only on success, and msg alone on
        // failure.
        NebulaCenterOperator operator = new NebulaCenterOperator(MRAppUtil.getAppContext());
        LegacyPluginInfoRes res = null;
        try {
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl", "start valid plugins rpc");
            JSONObject extraInfoJo = new JSONObject();
            final LogContext logContext = LoggerFactory.getLogContext();
            final MiniPluginFacade pluginFacade = operator.getDefaultRpcFactory().getBgRpcProxy(MiniPluginFacade.class);
            MiniPluginRequestPB request = new MiniPluginRequestPB();
            request.uid = logContext.getUserId();
            request.platform = PlatformTypePB.android;
            request.productId = logContext.getProductId();
            request.productVersion = logContext.getProductVersion();
            request.releaseVersion = LoggerFactory.getLogContext().getReleaseCode();
            request.utdid = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getmDid();
            request.clientId = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getClientId();
            request.netType = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getAccessPoint();
            request.phoneBrand = Build.BRAND;
            request.phoneModel = Build.MODEL;
            request.osVersion = Build.VERSION.SDK_INT + "";
            request.extraInfo = extraInfoJo.toJSONString();
            request.resourceParam = new ArrayList<PluginParamPB>();

            // Holds the ids of plugins requested at an exact target version, so the matching
            // response entries can be flagged after the call.
            List<String> fixedPlugins = new ArrayList<>();
            if (updateParamList != null) {
                for (UpdatePluginParam updateParam : updateParamList) {
                    PluginParamPB param = new PluginParamPB();
                    param.resId = updateParam.getPluginId();
                    param.resVersion = updateParam.getRequiredVersion();
                    // A target version counts as fixed only when it is non-empty and not "*". For
                    // example, targetVersion "2.1" sends 2.1 and records the id, while "*" sends
                    // no target and records nothing.
                    if (!TextUtils.isEmpty(updateParam.getTargetVersion())
                            && !"*".equalsIgnoreCase(updateParam.getTargetVersion())) {
                        param.targetVersion = updateParam.getTargetVersion();
                        fixedPlugins.add(param.resId);
                    }
                    param.experienceRequired = updateParam.getExperienceFlag();
                    request.resourceParam.add(param);
                }
            }


            MiniPluginRespPB pb = pluginFacade.getMiniPluginInfo(request);
            if (pb != null) {
                res = new LegacyPluginInfoRes();
                res.msg = pb.message;
                if (pb.success) {
                    res.code = 100;
                    if (pb.pluginInfoList != null) {
                        res.plugins = new ArrayList<PluginModel>(pb.pluginInfoList.size());
                        for (MiniPluginInfoPB towaPb : pb.pluginInfoList) {
                            PluginModel plugin = new PluginModel();
                            plugin.setAppId(towaPb.miniPluginId);
                            plugin.setVersion(towaPb.miniPluginVersion);
                            plugin.setPackageUrl(towaPb.downloadUrl);
                            // Matching uses the response's plugin id against the requested ids
                            // through a list scan. A plugin returned under a different id is not
                            // flagged.
                            if (fixedPlugins.contains(towaPb.miniPluginId)) {
                                plugin.setSpecified_version(true);
                            }
                            res.plugins.add(plugin);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl", "valid plugin list err " + throwable);
            if (res == null) {
                res = new LegacyPluginInfoRes();
            }
            res.msg = throwable.getMessage();
        }
        return res;
    }

    /**
     * query plugin information
     */
    @Deprecated
    public static LegacyPluginInfoRes queryPluginInfosByMap(Map<String, String> param) {
        // Older form of queryPluginInfos that takes a plugin-id-to-version map. A null map throws
        // at keySet and comes back as a result carrying only the exception message. Unlike the
        // list form, it never sets specified_version on the returned plugins.
        NebulaCenterOperator operator = new NebulaCenterOperator(MRAppUtil.getAppContext());
        LegacyPluginInfoRes res = null;
        try {
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl", "start valid plugins rpc");
            JSONObject extraInfoJo = new JSONObject();
            final LogContext logContext = LoggerFactory.getLogContext();
            final MiniPluginFacade pluginFacade = operator.getDefaultRpcFactory().getBgRpcProxy(MiniPluginFacade.class);
            MiniPluginRequestPB request = new MiniPluginRequestPB();
            request.uid = logContext.getUserId();
            request.platform = PlatformTypePB.android;
            request.productId = logContext.getProductId();
            request.productVersion = logContext.getProductVersion();
            request.releaseVersion = LoggerFactory.getLogContext().getReleaseCode();
            request.utdid = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getmDid();
            request.clientId = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getClientId();
            request.netType = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getAccessPoint();
            request.phoneBrand = Build.BRAND;
            request.phoneModel = Build.MODEL;
            request.osVersion = Build.VERSION.SDK_INT + "";
            request.extraInfo = extraInfoJo.toJSONString();
            request.resourceParam = new ArrayList<PluginParamPB>();
            Set<String> keys = param.keySet();
            for (String key : keys) {
                PluginParamPB options = new PluginParamPB();
                options.resId = key;
                // The map value is sent as the required version. When it is non-empty and not "*",
                // it is also sent as the target version, so "1.2" sends both fields as 1.2 and "*"
                // sends only the required version.
                String version = param.get(key);
                options.resVersion = version;
                if (!TextUtils.isEmpty(version) && !"*".equalsIgnoreCase(version)) {
                    options.targetVersion = version;
                }
                request.resourceParam.add(options);
            }
            MiniPluginRespPB pb = pluginFacade.getMiniPluginInfo(request);
            if (pb != null) {
                res = new LegacyPluginInfoRes();
                res.msg = pb.message;
                if (pb.success) {
                    res.code = 100;
                    if (pb.pluginInfoList != null) {
                        res.plugins = new ArrayList<PluginModel>(pb.pluginInfoList.size());
                        for (MiniPluginInfoPB towaPb : pb.pluginInfoList) {
                            PluginModel plugin = new PluginModel();
                            plugin.setAppId(towaPb.miniPluginId);
                            plugin.setVersion(towaPb.miniPluginVersion);
                            plugin.setPackageUrl(towaPb.downloadUrl);
                            res.plugins.add(plugin);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            RVLogger.d("MRV.AriverRes:AppBizRpcImpl", "valid plugin list err " + throwable);
            if (res == null) {
                res = new LegacyPluginInfoRes();
            }
            res.msg = throwable.getMessage();
        }
        return res;
    }

    /**
     * Joins entries as "key":"value" pairs separated by single spaces and drops the trailing
     * space. For example, {a=1, b=2} gives "a":"1" "b":"2". The order follows the map's iteration
     * order, and an empty map gives the empty string.
     */
    private static String toJsonLikeString(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.append("\"").append(entry.getKey()).append("\":\"").append(entry.getValue()).append("\" ");
        }
        String resultStr = builder.toString();
        if (TextUtils.isEmpty(resultStr)) {
            return resultStr;
        }
        try {
            if (' ' == resultStr.charAt(resultStr.length() - 1)) {
                resultStr = resultStr.substring(0, resultStr.length() - 1);
            }
        } catch (Exception e) {
            // skip;
        }
        return resultStr;
    }


    /**
     * Reads only the first UnionResourceInfo of the result and ignores any later ones. Items that
     * are null, or that parse to null, are skipped. respIds is keyed by app id, so a repeated id
     * keeps the version of the last item seen.
     */
    private void collectResourceItems(UnionResourceResult result, List<LegacyAppInfo> legacyAppLists, HashMap<String, String> respIds) {
        if (result.info != null && !result.info.isEmpty()) {
            UnionResourceInfo resourceInfo = result.info.get(0);
            if (resourceInfo != null) {
                List<UnionResourceItem> resourceItemList = resourceInfo.item;
                if (resourceItemList != null) {
                    for (UnionResourceItem resourceItem : resourceItemList) {
                        if (resourceItem != null) {
                            LegacyAppInfo legacyAppInfo = parseResourceItem(resourceItem);
                            if (legacyAppInfo != null) {
                                legacyAppLists.add(legacyAppInfo);
                                respIds.put(legacyAppInfo.app_id, legacyAppInfo.version);
                                RVLogger.debug("MRV.AriverRes:AppBizRpcImpl","" + legacyAppInfo.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the fixed item fields first and then walks the extra key/value list. Unknown keys are
     * ignored, and a repeated key keeps the last value. Exceptions from parseAutoInstall or from
     * the extend info JSON parse are not caught here; they leave through collectResourceItems to
     * the catch in requestAppResRpc.
     */
    private LegacyAppInfo parseResourceItem(UnionResourceItem resourceItem) {
        if (resourceItem == null) {
            return null;
        }
        LegacyAppInfo legacyAppInfo = new LegacyAppInfo();
        legacyAppInfo.app_id = resourceItem.resId;
        legacyAppInfo.package_url = resourceItem.fileUrl;
        legacyAppInfo.version = resourceItem.resVersion;
        legacyAppInfo.patch = resourceItem.diffUrl;
        // Default type 1, which an "app_type" extra with a valid integer replaces.
        legacyAppInfo.app_type = 1;
        List<UnionExtraData> extraDataList = resourceItem.resExtraData;
        if (extraDataList != null) {
            for (UnionExtraData resourceItemDynamic : extraDataList) {
                if (resourceItemDynamic == null) {
                    continue;
                }

                // Runs for every entry before the key dispatch below, because the two fallback
                // keys are handled outside that chain.
                applyFallbackBaseUrl(legacyAppInfo, resourceItemDynamic);

                if ("mainurl".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.main_url = resourceItemDynamic.value;
                } else if ("vhost".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.vhost = toHttpsUrl(resourceItemDynamic.value);
                } else if ("autoinstall".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.auto_install = parseAutoInstall(resourceItemDynamic.value);
                } else if ("installType".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.installType = parseInstallType(resourceItemDynamic.value);
                } else if ("extendinfo".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.extend_info_jo = resourceItemDynamic.value;
                } else if ("iconUrl".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.icon_url = resourceItemDynamic.value;
                } else if ("resName".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.name = resourceItemDynamic.value;
                } else if ("resType".equals(resourceItemDynamic.key)) {
                    // An empty or non-numeric resType gives 1.
                    legacyAppInfo.app_channel = parseIntOrDefault(resourceItemDynamic.value);
                } else if ("size".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.size = parseLongOrZero(resourceItemDynamic.value);
                } else if ("plugins".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.plugins = resourceItemDynamic.value;
                } else if ("scene".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.scene = resourceItemDynamic.value;
                    // The scene value is copied into both fields, so release_type always matches
                    // scene when the key is present.
                    legacyAppInfo.release_type = legacyAppInfo.scene;
                } else if ("app_type".equals(resourceItemDynamic.key)) {
                    try {
                        // A bad app_type value is only logged, and the earlier value stays.
                        legacyAppInfo.app_type = Integer.parseInt(resourceItemDynamic.value);
                    } catch (Exception e) {
                        RVLogger.w("MRV.AriverRes:AppBizRpcImpl", "Error parsing app_type " + e);
                    }
                } else if ("cube_file_url".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.cube_package_url = resourceItemDynamic.value;
                } else if ("cube_file_size".equals(resourceItemDynamic.key)) {
                    legacyAppInfo.cube_size = parseLongOrZero(resourceItemDynamic.value);
                }
            }
        }
        //parse extendInfo to map
        if (legacyAppInfo.extend_info_jo != null) {
            // The JSON text must be an object whose values map to strings. Malformed text makes
            // fastjson throw, which fails the whole app query.
            legacyAppInfo.extend_info = JSON.parseObject(legacyAppInfo.extend_info_jo, new TypeReference<Map<String, String>>() {});
        }
        RVLogger.d("MRV.AriverRes:AppBizRpcImpl",legacyAppInfo.toString());
        return legacyAppInfo;
    }

    /**
     * Returns 1 for null, empty or non-numeric input. For example, "3" gives 3 and "abc" gives 1.
     */
    private static int parseIntOrDefault(String string) {
        if (TextUtils.isEmpty(string)) {
            return 1;
        }

        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Returns 0 for any unparseable input. That includes null, since Long.parseLong throws
     * NumberFormatException for null.
     */
    private static long parseLongOrZero(String string) {
        long longValue = 0;
        try {
            longValue = Long.parseLong(string);
        } catch (NumberFormatException numberFormatException) {
            RVLogger.w("MRV.AriverRes:AppBizRpcImpl", numberFormatException.getMessage());
        }

        return longValue;
    }

    /**
     * Gives "feedbackurl" priority over "fallbackbaseurl". A feedbackurl entry always overwrites
     * the field. A fallbackbaseurl entry is used only while the field is still empty. For example,
     * with the pair order fallbackbaseurl=A then feedbackurl=B the result is B, and with
     * feedbackurl=B then fallbackbaseurl=A it is also B.
     */
    private static void applyFallbackBaseUrl(LegacyAppInfo legacyAppInfo, UnionExtraData resourceItemDynamic) {
        if ("feedbackurl".equals(resourceItemDynamic.key)) {
            legacyAppInfo.fallback_base_url = resourceItemDynamic.value;
        }
        if (!TextUtils.isEmpty(legacyAppInfo.fallback_base_url)) {
            return;
        }
        if ("fallbackbaseurl".equals(resourceItemDynamic.key)) {
            legacyAppInfo.fallback_base_url = resourceItemDynamic.value;
        }
    }

    /**
     * Empty or null gives 1. Any other value goes straight to Integer.parseInt, so a non-numeric
     * value throws to the caller.
     */
    private static int parseAutoInstall(String string) {
        if (TextUtils.isEmpty(string)) {
            return 1;
        } else {
            return Integer.parseInt(string);
        }
    }

    /**
     * Defaults to 1, and non-numeric text also gives 1 because the parse failure is swallowed.
     */
    private static int parseInstallType(String string) {
        int installType = 1;

        if (TextUtils.isEmpty(string)) {
            return installType;
        }

        try {
            installType = Integer.parseInt(string);
        } catch (NumberFormatException ignore) {
        }

        return installType;
    }

    /**
     * Returns null for empty input and keeps values that already start with "https". Otherwise it
     * replaces the first "http" anywhere in the string, so text that contains no "http" is
     * returned unchanged.
     */
    private static String toHttpsUrl(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        if (string.startsWith("https")) {
            return string;
        }
        return string.replaceFirst("http", "https");
    }

    /**
     * builds the request info text; it is not written anywhere
     */
    private static void appendRequestLog(LegacyAppInfo appInfo, String result) {
        StringBuilder logContent = new StringBuilder();
        // The output has the form appId=<id>^version=<version>, with the result text added after
        // it.
        logContent.append("appId=").append(appInfo.app_id).append("^version=").append(appInfo.version);
        logContent.append(result);
    }
}
