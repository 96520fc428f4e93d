/*
 * Reports mini-app preparation steps, render errors and launch timing to the mPaaS loggers, and
 * forwards the same data to PrepareNotifyProxy. Most entry points first check the
 * "mriver_log_nebula" config and then move the work to the NORMAL executor. Parameter maps are
 * flattened by generateParamStr into '^'-joined strings, packed into a Behavor, and passed to
 * masEvent. masEvent routes by seed ID: the start seed goes to the launch performance log, seeds
 * in the event map go to the behavior log, and seeds in the exception map go to the monitor log.
 * Launch timing uses the shared sAppStartTime map, so an "AppStart" event must come before the
 * matching "js_pageLoaded" for the same node.
 */
package com.mpaas.mriver.integration.tracker;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.api.utils.SdkVersionUtil;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.util.MRTinyAppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static, and the only mutable shared state is sAppStartTime.
 */
public class APMTracker {
    private static final String TAG = "Ariver:APMTracker";

    private static final String BIZ_PERFORMANCE_STR = "performance";

    /**
     * Public because masEvent gives it its own route to logMiniAppStart, and apmAppStartEnd stamps
     * it on the TrackerData it submits.
     */
    public static final String SEED_ID_START = "MiniAppStart";

    private static final String SEED_ID_PREPARE = "MINI_APP_PREPARE";
    private static final String SEED_ID_UPDATEAPP = "MINI_APP_REQUEST";
    private static final String SEED_ID_UNZIP = "MINI_APP_UNZIP";
    private static final String SEED_ID_DOWNLOAD = "MINI_APP_DOWNLOAD";
    private static final String SEED_ID_DOWNLOAD_START = "MINI_APP_DOWNLOAD_START";
    /**
     * This seed is in neither Nebula map, so masEvent drops fallback reports and they reach only
     * PrepareNotifyProxy.
     */
    private static final String SEED_ID_FALLBACK = "MINI_AL_SESSION_FALLBACK";

    public static final String SEED_ID_NETWORK_PERMISSION_ERR = "MINI_AL_NETWORK_PERMISSON_ERROR";
    public static final String SEED_ID_JSAPI_CALL_RESULT = "MINI_JSAPI_CALL_RESULT";
    public static final String H5_AL_JSAPI_RESULT_ERROR = "MINI_AL_JSAPI_RESULT_ERROR";

    private static final String SEED_ID_WHITESCREEN = "MINI_PAGE_ABNORMAL";
    public static final String H5_AL_JS_ERROR = "MINI_CUSTOM_JS_ERROR";


    /**
     * These are the errc values chosen in the step-7 branch of logNebulaTechSync; any status code
     * the switch does not list keeps PREPARE_FAIL.
     */
    private static final String PREPARE_SUCCESS = "1";
    private static final String PREPARE_FAIL = "10000";
    private static final String PREPARE_UNZIP_FAIL = "10003";
    private static final String PREPARE_RPC_FAIL = "10004";
    private static final String PREPARE_IO_FAIL_SPACE_NOT_ENOUGH = "10007";
    // 其他IO原因
    private static final String PREPARE_IO_FAIL_OTHER = "10008";
    private static final String PREPARE_DOWNLOAD_FAIL = "10009";
    private static final String PREPARE_TIMEOUT = "10010";
    private static final String PREPARE_FALLBACK_FAIL = "10011";
    private static final String PREPARE_APPX_ERROR = "10012";
    private static final String PREPARE_UC_ERROR = "10013";

    /**
     * Each header is written under the "header" key. EM is used for monitor exceptions, VM for
     * behavior and tech reports, and DM for the launch performance log.
     */
    private static final String LOG_HEADER_EM = "H-EM";// H means H5
    private static final String LOG_HEADER_VM = "H5-VM";// H means H5
    private static final String LOG_HEADER_DM = "D-MM";//微端-MAS
    private static final String NEBULA_TCEH_BEHAVIOUR = "NebulaTech";

    private static final String EXT_HEADER_KEY = "header";


    /**
     * Keyed by the raw seed ID and read by logMiniappBehavor before the seed is rewritten; a seed
     * with no entry logs as MPAAS_PERFORMANCE.
     */
    public static final Map<String, BizType> SEED_BIZ_TYPE_MAP;
    /**
     * Maps a seed ID to the event name that masEvent sends to the behavior logger; only seeds
     * found here take that route.
     */
    public static final Map<String, String> SEED_MAP_EVENT_NEBULA;
    /**
     * Maps a seed ID to the sub-type that masEvent sends to the monitor logger; it is checked only
     * when the event map has no entry.
     */
    public static final Map<String, String> SEED_MAP_EXCEPTION_NEBULA;

    // 事件&异常定义
    static {
        SEED_MAP_EVENT_NEBULA = new HashMap<>();
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_PREPARE, "H5_APP_PREPARE");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_UNZIP, "H5_APP_UNZIP");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_DOWNLOAD_START, "H5_APP_DOWNLOAD_START");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_DOWNLOAD, "H5_APP_DOWNLOAD");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_UPDATEAPP, "H5_APP_REQUEST");

        SEED_MAP_EVENT_NEBULA.put(H5_AL_JSAPI_RESULT_ERROR, "H5_AL_JSAPI_RESULT_ERROR");  //jsapi异常
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_JSAPI_CALL_RESULT, "jsapi_call_result"); //jsapi调用结果
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_NETWORK_PERMISSION_ERR, "H5_AL_NETWORK_PERMISSON_ERROR");

        SEED_MAP_EXCEPTION_NEBULA = new HashMap<>();
        SEED_MAP_EXCEPTION_NEBULA.put(H5_AL_JS_ERROR, "H5_CUSTOM_ERROR");
        SEED_MAP_EXCEPTION_NEBULA.put(SEED_ID_WHITESCREEN, "H5_PAGE_ABNORMAL");


        //业务线
        SEED_BIZ_TYPE_MAP = new HashMap<>();
        // Only these three seeds set a biz type; NEBULA also makes logMiniappBehavor replace the
        // behaviour pro with NebulaTech.
        SEED_BIZ_TYPE_MAP.put(SEED_ID_JSAPI_CALL_RESULT, BizType.TINY_APP);
        SEED_BIZ_TYPE_MAP.put(SEED_ID_NETWORK_PERMISSION_ERR, BizType.NEBULA);
        SEED_BIZ_TYPE_MAP.put(SEED_ID_UPDATEAPP, BizType.NEBULA);

    }

    /**
     * Together with PARAM_GAP this builds strings such as "appId=a^version=1" in generateParamStr
     * and getPageInfo.
     */
    private static final char EQUAL_SIGN = '=';  // 等号
    private static final char PARAM_GAP = '^';  // 分隔符




    // Nebula技术指标打点：小程序启动过程管控
    public static void logNebulaTech(final AppModel model, final PrepareStatus status) {
        // When the config switch is off, nothing is queued and nothing is reported.
        if(!reportNebulaLog()){
            return;
        }
        // Runs off the caller's thread; any Throwable is logged so a failed report never reaches
        // the executor.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try{
                    logNebulaTechSync(model, status);
                }catch (Throwable t){
                    RVLogger.e(TAG,t);
                }
            }
        });

    }

    /**
     * Picks one report per status.step: 7 finish, 4 and 5 unzip, 3 download, 6 fallback, 1
     * request, and 2 download start. Any other step reports nothing. param1 is always {"monitor":
     * null}, which generateParamStr reduces to "monitor".
     */
    private static void logNebulaTechSync(final AppModel model, final PrepareStatus status) {

        final String appId;
        final String version;

        // A null model still produces appId and version fields, with empty values.
        if (model != null) {
            appId = model.getAppId();
            version = model.getAppVersion();
        } else {
            appId = "";
            version = "";
        }

        // 准备结束
        if (status.step == 7) {
            // For example, status.code "5" gives PREPARE_DOWNLOAD_FAIL, while an unlisted code
            // such as "7" stays at PREPARE_FAIL.
            String errc = PREPARE_FAIL;
            switch (status.code) {
                case "0":
                    errc = PREPARE_SUCCESS;
                    break;
                case "6":
                    errc = PREPARE_UNZIP_FAIL;
                    break;
                case "5":
                    errc = PREPARE_DOWNLOAD_FAIL;
                    break;
                case "3":
                    errc = PREPARE_RPC_FAIL;
                    break;
                case "4":
                    errc = PREPARE_TIMEOUT;
                    break;
                case "8":
                    errc = PREPARE_APPX_ERROR;
                    break;
                case "9":
                    errc = PREPARE_UC_ERROR;
                    break;
                default:
                    break;
            }

            Map<String, String> param1 = new HashMap<String, String>();
            // A single entry with a null value makes generateParamStr write just the key.
            param1.put("monitor", null);

            Map<String, String> param2 = new HashMap<String, String>();
            param2.put("appId", appId);
            param2.put("step", "finish");
            param2.put("version", version);
            param2.put("errc", errc);
            param2.put("isTinyApp", "YES");
            // startData is merged after the fixed keys, so a startData entry with the same name
            // replaces appId, step, version or errc.
            if (status.startData != null) {
                param2.putAll(status.startData);
            }

            // Here param2 fills the third string slot and no ext params are passed, so the Behavor
            // carries only the header ext param.
            logNebulaTech(SEED_ID_PREPARE, param1, null, param2, null);

        } else if (status.step == 5
                || status.step == 4) {
            // 解压：4 为开始解压
            Map<String, String> param1 = new HashMap<String, String>();
            param1.put("monitor", null);

            Map<String, String> param2 = new HashMap<String, String>();
            Map<String, String> param3 = new HashMap<String, String>();
            param3.put("appId", appId);
            param3.put("version", version);
            if (status.step == 4) {
                // The step marker is a bare key. generateParamStr writes only the key while it is
                // the single entry; once startData adds entries, every entry is written as
                // key=value.
                param2.put("^step=start", null);
                param3.put("step", "start");
            } else {
                // Step 5 counts as success only when the code is exactly "0"; any other code,
                // including null, is reported as fail.
                String stepStatus = "fail";
                if ("0".equals(status.code)) {
                    stepStatus = "success";
                    param2.put("^step=success", null);
                } else {
                    param2.put("^step=fail", null);
                }
                param3.put("step", stepStatus);
            }
            if (status.startData != null) {
                param2.putAll(status.startData);
            }
            param3.put("isTinyApp", "YES");

            // param2 becomes the Behavor's param3 string, and param3 becomes its ext params.
            logNebulaTech(SEED_ID_UNZIP, param1, null, param2, param3);
        } else if (status.step == 3) {
            // 下载文件
            Map<String, String> param1 = new HashMap<String, String>();
            param1.put("monitor", null);

            Map<String, String> param2 = new HashMap<String, String>();

            Map<String, String> param3 = new HashMap<String, String>();
            param3.put("appId", appId);
            param3.put("version", version);

            if ("0".equals(status.code)) {
                param2.put("^step=success", null);
            } else {
                param2.put("^step=fail", null);
            }

            // The step value matches the marker chosen just above, so the string form and the ext
            // params agree.
            param3.put("step", "0".equals(status.code) ? "success": "fail");
            if (status.startData != null) {
                param2.putAll(status.startData);
            }
            param3.put("isTinyApp", "YES");

            logNebulaTech(SEED_ID_DOWNLOAD, param1, null, param2, param3);

        } else if (status.step == 6) {
            // 降级
            Map<String, String> param1 = new HashMap<String, String>();
            param1.put("monitor", null);
            // The fallback report always carries these two fixed reasons, whatever the status
            // code.
            param1.put("fallbackReason","notDownload");
            param1.put("unAvailableReason", "7");

            Map<String, String> param2 = new HashMap<String, String>();
            // A single key with a null value, so the flattened param2 is exactly the page info,
            // for example "appId=a^version=1".
            param2.put(getPageInfo(appId, version), null);

            Map<String, String> param3 = new HashMap<String, String>();
            param3.put("appId", appId);
            param3.put("version", version);
            param3.put("isTinyApp", "YES");

            // Passed as param2 with no param3 string; the fallback seed has no masEvent route, so
            // this reaches only the proxy.
            logNebulaTech(SEED_ID_FALLBACK, param1, param2, null, param3);

        }else if(status.step == 1){
            // 网络请求

            if(TextUtils.isEmpty(status.msg)) {
                // A request step with an empty or null message produces no report.
                return;
            }

            String param3Str;
            String param2Str = status.msg;

            Map<String, String> param1 = new HashMap<String, String>();
            param1.put("monitor", null);

            // The message is appended directly after the version value, and the whole string
            // becomes one key with a null value in param3.
            param3Str = "appId=" + appId + PARAM_GAP + "version=" + version + param2Str;
            Map<String, String> param2 = new HashMap<String, String>();
            // As the only entry, with a null value, this flattens to the message text unchanged.
            param2.put(param2Str, null);

            Map<String, String> param3 = new HashMap<String, String>();
            param3.put(param3Str, null);
            param3.put("isTinyApp", "YES");
            if (status.startData != null) {
                param3.putAll(status.startData);
            }

            logNebulaTech(SEED_ID_UPDATEAPP, param1, null, param2, param3);

        } else if(status.step == 2) {
            // 开始下载
            Map<String, String> param1 = new HashMap<String, String>();
            param1.put("monitor", null);

            Map<String, String> param2 = new HashMap<String, String>();
            param2.put("^step=start", null);

            Map<String, String> param3 = new HashMap<String, String>();
            param3.put("appId", appId);
            param3.put("version", version);
            param3.put("step", "start");
            param3.put("isTinyApp", "YES");
            if (status.startData != null) {
                param3.putAll(status.startData);
            }

            // The download-start seed maps to "H5_APP_DOWNLOAD_START" in the event map, so
            // masEvent logs it as a behavior.
            logNebulaTech(SEED_ID_DOWNLOAD_START, param1, null, param2, param3);

        }
    }



    /**
     * For example, ("a", "1") gives "appId=a^version=1"; null arguments appear as the text "null".
     */
    private static String getPageInfo(String appId, String version) {
        StringBuilder sb = new StringBuilder();
        sb.append("appId").append(EQUAL_SIGN).append(appId).append(PARAM_GAP)
                .append("version").append(EQUAL_SIGN).append(version);
        return sb.toString();
    }


    /**
     * Gated and run asynchronously. The caller's map is passed unchanged as the third string, and
     * a merged copy that adds appId, version and isTinyApp becomes the ext params.
     */
    public static void logNebulaException(final String seedId, final Map<String, String> param, final String appId, final String version) {

        if(!reportNebulaLog()){
            return;
        }

        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override  //目前都投到异步线程打点
            public void run() {
                try{
                    Map<String, String> param1 = new HashMap<String, String>();
                    param1.put("monitor", null);

                    Map<String, String> param2 = new HashMap<String, String>();
                    param2.put("appId", appId);
                    param2.put("version", version);
                    param2.put("isTinyApp", "YES");
                    // Merged last, so caller keys override appId, version and isTinyApp in the ext
                    // params.
                    param2.putAll(param);

                    logNebulaException(seedId, param1, null, param, param2);
                }catch (Throwable t){
                    RVLogger.e(TAG,t);
                }

            }
        });

    }

    /**
     * Does the same packing as logNebulaTech without a config check; callers are expected to have
     * checked already. The header is added after param4Str is built, so the proxy string never
     * contains it, though the loggers do.
     */
    private static void logNebulaException(final String seedId, Map<String, String> param1, Map<String, String> param2, Map<String, String> param3, Map<String, String> param4) {

        RVLogger.d(TAG, "logNebula: " + seedId);
        String param1Str = generateParamStr(param1);
        String param2Str = generateParamStr(param2);
        String param3Str = generateParamStr(param3);
        String param4Str = generateParamStr(param4);
        RVLogger.d(TAG, "logNebula: " + seedId + " " + param4Str);

        // 获取Behavor
        Behavor behavor = new Behavor();
        // The behaviour pro starts as "performance"; logMiniappBehavor may later replace it for
        // NEBULA seeds.
        behavor.setLoggerLevel(2);
        behavor.setBehaviourPro(BIZ_PERFORMANCE_STR);
        behavor.setSeedID(seedId);
        behavor.setParam1(param1Str);
        behavor.setParam2(param2Str);
        behavor.setParam3(param3Str);

        if (null != param4 && param4.size() > 0) {
            for (Map.Entry<String, String> entry : param4.entrySet()) {
                behavor.addExtParam(entry.getKey(), entry.getValue());
            }
        }

        PrepareNotifyProxy apmProxy = RVProxy.get(PrepareNotifyProxy.class);
        // PrepareNotifyProxy receives the four flattened strings before masEvent rewrites the seed
        // ID.
        apmProxy.apmEvent(behavor.getSeedID(), param1Str, param2Str, param3Str, param4Str);

        behavor.addExtParam(EXT_HEADER_KEY, LOG_HEADER_VM);
        // Nebula 处理
        masEvent(behavor);
    }

    /**
     * Has no config check of its own; only the logNebulaTech(AppModel, PrepareStatus) path is
     * gated before it gets here.
     */
    public static void logNebulaTech(String seedId, Map<String, String> param1, Map<String, String> param2, Map<String, String> param3, Map<String, String> param4) {

        String param1Str = generateParamStr(param1);
        String param2Str = generateParamStr(param2);
        String param3Str = generateParamStr(param3);
        String param4Str = generateParamStr(param4);

        // 获取Behavor
        Behavor behavor = new Behavor();
        behavor.setLoggerLevel(2);
        behavor.setBehaviourPro(BIZ_PERFORMANCE_STR);
        behavor.setSeedID(seedId);
        behavor.setParam1(param1Str);
        behavor.setParam2(param2Str);
        behavor.setParam3(param3Str);

        if (null != param4 && param4.size() > 0) {
            for (Map.Entry<String, String> entry : param4.entrySet()) {
                behavor.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        // Added after param4Str is computed, so the proxy and the debug log do not see the header.
        behavor.addExtParam(EXT_HEADER_KEY, LOG_HEADER_VM);

        PrepareNotifyProxy apmProxy = RVProxy.get(PrepareNotifyProxy.class);
        apmProxy.apmEvent(behavor.getSeedID(), param1Str, param2Str, param3Str, param4Str);
        RVLogger.d(TAG, "logNebulaTech: " + seedId + " "
                + param1Str + " " + param2Str + " " + param3Str + " " + param4Str);

        masEvent(behavor);

    }

    /**
     * 执行nebula打点
     *
     * @param behavor 行为日志数据
     */
    public static void apmEvent(final Behavor behavor) {

        if(!reportNebulaLog()){
            return;
        }

        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                // The proxy gets the Behavor's param3 in its third slot and nulls in the first
                // two; param2 is used only in the debug log.
                String param1Str = behavor.getParam3();
                String param2Str = behavor.getParam2();
                String param4Str = generateParamStr(behavor.getExtParams());
                RVLogger.d(TAG, "logNebulaTech: " + behavor.getSeedID() + " "
                        + param1Str + " " + param4Str + " " + param2Str);
                PrepareNotifyProxy apmProxy = RVProxy.get(PrepareNotifyProxy.class);
                apmProxy.apmEvent(behavor.getSeedID(), null, null, param1Str, param4Str);
                // Runs later on the executor and can rewrite the seed ID and behaviour pro of the
                // caller's Behavor, so callers should not reuse it after this call.
                masEvent(behavor);
            }
        });

    }

    private static void masEvent(Behavor behavor) {
        // The switch uses the original seed ID, so it must run before logMiniappBehavor replaces
        // that ID.
        switch (behavor.getSeedID()) {
            // 启动事件单独处理
            case SEED_ID_START:
                logMiniAppStart(behavor);
                break;
            default:
                // For example, SEED_ID_UNZIP maps to "H5_APP_UNZIP" and is logged as a behavior,
                // SEED_ID_WHITESCREEN falls through to the exception map, and SEED_ID_FALLBACK
                // matches neither and is dropped.
                String nebulaEvent = SEED_MAP_EVENT_NEBULA.get(behavor.getSeedID());
                if (!TextUtils.isEmpty(nebulaEvent)) {
                    logMiniappBehavor(nebulaEvent, behavor);
                } else {
                    String nebulaException = SEED_MAP_EXCEPTION_NEBULA.get(behavor.getSeedID());
                    if (!TextUtils.isEmpty(nebulaException)) {
                        logMiniappException(nebulaException, behavor);
                    }
                }
                break;
        }
    }


    /**
     * 打点到mas logger
     * @param seedId
     * @param behavor
     */
    private static void logMiniappBehavor(String seedId, Behavor behavor) {
        // Must come before setSeedID below, because the biz type map is keyed by the original
        // seed, not by the Nebula event name.
        BizType bizType = SEED_BIZ_TYPE_MAP.get(behavor.getSeedID());
        if (bizType == null) {
            bizType = BizType.MPAAS_PERFORMANCE;
        }

        if (bizType == BizType.NEBULA) {
            behavor.setBehaviourPro(NEBULA_TCEH_BEHAVIOUR);
        }

        behavor.addExtParam(EXT_HEADER_KEY, LOG_HEADER_VM);
        // Mutates the shared Behavor so that the logger records the mapped event name instead of
        // the internal seed.
        behavor.setSeedID(seedId);
        // The SDK version is looked up by the BuildConfig class name and attached to every
        // behavior entry.
        LoggerFactory.getMpaasLogger().behavior(behavor,
                bizType,
                SdkVersionUtil.getVersion("com.mpaas.mriver.BuildConfig"));
    }


    /**
     * 打点到main logger
     *
     * @param subType  子事件类型
     * @param behavor  行为日志数据
     */
    private static void logMiniappException(String subType, Behavor behavor) {
        // Copies the three param strings and all ext params into a Performance, with the mapped
        // name as the sub-type, and sends it to the monitor logger under the H5 exception monitor
        // point.
        Performance performance = new Performance();

        String param1Str = behavor.getParam1();
        String param2Str = behavor.getParam2();
        String param3Str = behavor.getParam3();

        performance.setSubType(subType);
        performance.setParam1(param1Str);
        performance.setParam2(param2Str);
        performance.setParam3(param3Str);

        Map<String, String> extParams = behavor.getExtParams();
        // extparams直接原样上报
        if (null != extParams && extParams.size() > 0) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                performance.addExtParam(entry.getKey(), entry.getValue());
            }
        }

        // 附加日志类型
        Map<String, String> bundle = new HashMap<>();
        // Marks this entry with the EM header, apart from any header already held in the ext
        // params.
        bundle.put(EXT_HEADER_KEY, LOG_HEADER_EM);
        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_H5EXCEPTION,
                performance,
                bundle);

    }

    /**
     * MiniApp启动
     *
     * @param behavor
     */
    private static void logMiniAppStart(Behavor behavor) {

        // Handles only SEED_ID_START; it uses the fixed sub-type "tiny_app_launch", the TINY_APP
        // biz type and the DM header.
        Performance performance = new Performance();

        String param1Str = behavor.getParam1();
        String param2Str = behavor.getParam2();
        String param3Str = behavor.getParam3();

        performance.setSubType("tiny_app_launch");
        performance.setParam1(param1Str);
        performance.setParam2(param2Str);
        performance.setParam3(param3Str);

        // extparams直接原样上报
        Map<String, String> extParams = behavor.getExtParams();
        if (null != extParams && extParams.size() > 0) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                performance.addExtParam(entry.getKey(), entry.getValue());
            }
        }

        // 附加日志类型
        Map<String, String> bundle = new HashMap<>();

        // The literal "header" is the same key as EXT_HEADER_KEY.
        bundle.put("header", LOG_HEADER_DM);
        LoggerFactory.getMpaasLogger().performance(performance,
                BIZ_PERFORMANCE_STR,
                bundle,
                BizType.TINY_APP,
                SdkVersionUtil.getVersion(
                        "com.mpaas.mriver.BuildConfig"));
    }

    /*===================工具方法====================*/

    /**
     * 拼接为appId=appid^version=version格式
     *
     * @param param 参数map
     * @return 格式化字符串
     */
    private static String generateParamStr(Map<String, String> param) {
        // Joins entries as key=value separated by '^'. A null or empty map gives "", and entries
        // with null keys are skipped. A single entry with an empty value gives just the key.
        // HashMap order is unspecified, so {appId:a, version:1} may come out as either
        // "appId=a^version=1" or "version=1^appId=a".
        String result = "";
        if (param != null && param.size() != 0) {
            StringBuilder builder = new StringBuilder();

            boolean first = true;
            for (Map.Entry<String, String> entry : param.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null) {
                    continue;
                }

                // 不需要在起始拼分隔符
                if (first) {
                    // The flag changes only for kept keys, so a skipped null key never leaves a
                    // leading '^'.
                    first = false;
                } else {
                    builder.append(PARAM_GAP);
                }

                // 只有一个且值为空时，只拼key
                if (param.size() == 1 && TextUtils.isEmpty(value)) {
                    builder.append(key);
                } else {
                    builder.append(key)
                            .append(EQUAL_SIGN)
                            .append(value);
                }
            }

            result = builder.toString();
        }

        return result;
    }



    /**
     * Records a page render error against the app's start URL. It returns silently when logging is
     * off, the node is null, or the node has no app. App fields are read on the calling thread,
     * and only the captured values are used later.
     */
    public static void logWhiteScreen(PageNode pageNode, String url, final String errorCode, final Map<String, Object> extra) {

        if(!reportNebulaLog()){
            return;
        }

        if (pageNode == null) {
            return;
        }
        App app = pageNode.getApp();
        if (app == null) {
            return;
        }

        String startUrl = app.getStartUrl();
        final String appId = app.getAppId();
        final String version = app.getAppVersion();
        final String finalUrl = startUrl;
        RVLogger.d(TAG, "logWhiteScreen: " + appId + " " + startUrl);
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {

                // These become the param1 string. Extra values are converted with String.valueOf
                // and written after the fixed keys, so an extra key with the same name replaces
                // them.
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("url", finalUrl);
                params1.put("appId", appId);
                params1.put("errorType", "errorRender");
                params1.put("errorCode", errorCode);
                params1.put("version", version);
                if (extra != null) {
                    Set<String> set = extra.keySet();
                    for (String key : set) {
                        params1.put(key, String.valueOf(extra.get(key)));
                    }
                }

                Map<String, String> param3 = new HashMap<String, String>();
                param3.put("appId", appId);
                param3.put("errorType", "errorRender");
                param3.put("errorCode", errorCode);
                param3.put("version", version);
                param3.put("isTinyApp", "YES");

                // Calls the private overload directly because this already runs on the executor;
                // the white-screen seed goes through the exception map to the monitor logger.
                logNebulaException(SEED_ID_WHITESCREEN, params1, null, null, param3);

            }
        });

    }


    /**
     * 是否记录日志
     *
     * @return true 记录日志
     */
    private static boolean reportNebulaLog() {
        // Matches "yes" ignoring case; a missing config returns null and turns logging off.
        String report = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("mriver_log_nebula", null);
        return "yes".equalsIgnoreCase(report);
    }


    /**
     * Node ID mapped to the start time in milliseconds. A ConcurrentHashMap lets starts and ends
     * be recorded without external locking.
     */
    private static final Map<Long, Long> sAppStartTime = new ConcurrentHashMap<>();

    /**
     * Only "AppStart" and "js_pageLoaded" are handled, and other events are ignored. The node must
     * not be null, since its ID is read for the debug log first.
     */
    public static void apmEvent(final String apmEvent, final AppNode node, final long timeInMillis) {

        RVLogger.d(TAG, "apmevent: " +  apmEvent + " " + node.getNodeId() + " " + timeInMillis);

        if(TextUtils.equals(apmEvent, "AppStart")) {
            apmAppStart(node.getNodeId(), timeInMillis);
        } else if (TextUtils.equals(apmEvent, "js_pageLoaded")) {
            apmAppStartEnd(node, node.getNodeId(), timeInMillis);
        }
    }

    private static void apmAppStartEnd(final AppNode node, final long nodeId, final long timeInMillis) {
        // Takes the start time by removing the entry and uses what remove returned, so only one
        // end event per start is reported, and a later js_pageLoaded for the same node finds
        // nothing.
        Long st  = sAppStartTime.get(nodeId);
        if(st == null) {
            return;
        } else {
            st = sAppStartTime.remove(nodeId);
            if (st != null) {
                RVLogger.d(TAG, "appId: " + node.getAppId()+ " appV: " + node.getAppVersion() + " timeCost: " + (timeInMillis - st));
            }
        }
        // The end must be strictly after the start; an equal or earlier time reports nothing,
        // though the entry has already been removed.
        if(st != null && timeInMillis > st) {
            final TrackerData trackerData = new TrackerData();
            trackerData.setType("monitor");
            trackerData.setSeedId(SEED_ID_START);
            final Map<String, String> param = new HashMap<>();
            param.put("appId", node.getAppId());
            param.put("app_id", node.getAppId());
            param.put("appVer", node.getAppVersion());
            // For example, a start at 1000 and an end at 1850 store "850" under both startCost and
            // launch_cost.
            String timeCost = Long.toString(timeInMillis - st);
            param.put("startCost", timeCost);
            param.put("launch_cost", timeCost);
            Page page = node.getActivePage();
            if(page != null) {
                param.put("appPage", node.getActivePage().getPageURI());
                param.put("url", node.getActivePage().getPageURI());
            }
            final Render render = page == null ? null : page.getRender();
            try {
                // On failure the same call is only posted to the UI thread; the tracker data below
                // is submitted without waiting for it.
                setStartTime2StartParams(node, render, timeInMillis, param);
            } catch (Throwable e) {
                RVLogger.w(TAG, "", e);
                // 如果当前线程不是UI线程，强制提交到UI线程执行
                ExecutorUtils.execute(ExecutorType.UI, new Runnable() {
                    @Override
                    public void run() {
                        setStartTime2StartParams(node, render, timeInMillis, param);
                    }
                });
            }

            trackerData.setParam4(param);
            TrackerManager.get().track(trackerData);
        }
    }

    /**
     * Writes mini_st_end_ts into the node's start bundle and copies the start data into param.
     * With a render, it also sends onTinyPerfListener carrying the end time and any recorded
     * preparation and start timestamps. Nothing happens when the node has no start params.
     */
    private static void setStartTime2StartParams(AppNode node, Render render, long timeInMillis, Map<String, String> param) {
        Bundle startBundle = node.getStartParams();

        if(startBundle != null) {
            node.getStartParams().putLong("mini_st_end_ts", timeInMillis);

            MRTinyAppUtil.putStartData(param, node.getStartParams());

            if(render != null) {
                JSONObject params = new JSONObject();
                params.put("mini_st_end_ts", timeInMillis);

                long prepFt = BundleUtils.getLong(startBundle, "mini_prep_f_ts");
                // Timestamps that are not above zero are left out of the render message.
                if(prepFt > 0) {
                    params.put("mini_prep_f_ts", prepFt);
                }
                long startTs = BundleUtils.getLong(startBundle, "miniapp_start_ts");
                if(startTs > 0) {
                    params.put("miniapp_start_ts", startTs);
                }
                MREngineUtils.sendToRender(render, "onTinyPerfListener", params, null);
            }
        }
    }

    private static void apmAppStart(final long nodeId, final long timeInMillis) {
        // Replaces any earlier start for the same node, so a repeated AppStart restarts the
        // measurement.
        sAppStartTime.put(nodeId, timeInMillis);
    }

}
