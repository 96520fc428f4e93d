/*
 * Turns JS bridge calls from mini-program pages into tracking records, and forwards data-report
 * calls to an extension point. remoteLog copies the request fields into a TrackerData and merges
 * the caller's param4 with a page-derived param4 built by getUniteParam4. It splits the merged
 * string into a key/value map, passes the map to MRRemoteLogProxy, then hands the record to
 * TrackerManager. reportData delegates to reportTinyData, which creates a ReportTinyDataPoint
 * bound to the page. All three actions are annotated to run on the IO executor and return SUCCESS
 * once their calls return.
 */
package com.mpaas.mriver.integration.extensions;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.mriver.integration.point.ReportTinyDataPoint;
import com.mpaas.mriver.integration.proxy.MRRemoteLogProxy;
import com.mpaas.mriver.integration.tracker.TrackerData;
import com.mpaas.mriver.integration.tracker.TrackerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程日志
 */
public class RemoteLogBridgeExtension extends SimpleBridgeExtension {
    private static final String TAG = "jsapi:RemoteLog";

    @ActionFilter
    @AutoCallback
    @ThreadType(value = ExecutorType.IO)
    public BridgeResponse remoteLog(@BindingRequest JSONObject params, @BindingParam("logLevel") int logLevel,
                                    @BindingParam("seedId") String seedId, @BindingParam("type") String type,
                                    @BindingNode(Page.class) Page page) {
        RVLogger.d(TAG, "remoteLog called: " + seedId +" "+type);
        TrackerData trackerData = new TrackerData();
        trackerData.setType(type);
        trackerData.setSeedId(seedId);
        trackerData.setLogLevel(logLevel);
        trackerData.setParam1(params.getString("param1"));
        trackerData.setParam2(params.getString("param2"));
        trackerData.setActionId(params.getString("actionId"));
        trackerData.setSpmId(params.getString("spmId"));
        trackerData.setBizType(params.getString("bizType"));
        trackerData.setParam3(params.getString("param3"));
        // Caller and page values are joined with '^', the same separator extractParam4 splits on,
        // e.g. caller "k=v" and page "url=p^appId=a" give "k=v^url=p^appId=a".
        String param4 = params.getString("param4");
        String param4FromPage = getUniteParam4(page);
        if (TextUtils.isEmpty(param4)) {
            param4 = param4FromPage;
        } else if (!TextUtils.isEmpty(param4FromPage)) {
            param4 = param4 + '^' + param4FromPage;
        }
        // Stays null when the merged string is empty or null, so setParam4 is skipped and the
        // proxy below receives null.
        Map<String, String> param4Map = null;
        if (!TextUtils.isEmpty(param4)) {
            param4Map = extractParam4(param4);
            trackerData.setParam4(param4Map);
        }

        // The flag is stored on the App, so any code that reads the "miniappHasLaunched" key after
        // this call sees the launch.
        if (TextUtils.equals(seedId, "app.launch")) {
            if (page.getApp() != null) {
                RVLogger.d(TAG, "app.launch");
                page.getApp().putBooleanValue("miniappHasLaunched", true);
            }
        }
        // The proxy is told before the record is tracked, and receives the parsed map rather than
        // the raw string.
        RVProxy.get(MRRemoteLogProxy.class).onRemoteLog(type, seedId, param4Map);
        TrackerManager.get().track(trackerData);
        return BridgeResponse.SUCCESS;
    }

    /**
     * Only elements that split on '=' into exactly two parts are kept; later duplicate keys
     * overwrite earlier ones. For "url=x^title=^k=v", "title=" yields one part and is dropped,
     * giving {url=x, k=v}. A value that itself contains '=', such as a URL with a query, yields
     * three or more parts and is also dropped.
     */
    private Map<String, String> extractParam4(String param4) {
        Map<String, String> map = new HashMap<String, String>();
        String[] elements = param4.split("\\^");
        for (String element : elements) {
            String[] ele  = element.split("=");
            if (ele.length == 2) {
                map.put(ele[0], ele[1]);
            }
        }
        return map;
    }

    /**
     * Returns null when there is no page or App, "" when building the string throws, and otherwise
     * the caret-joined string below.
     */
    public static String getUniteParam4(Page page) {
        if (page == null || page.getApp() == null) {
            return null;
        }
        App app = page.getApp();
        String param4 = "";
        try {
            // The title comes from the entryInfo parcelable in the page's scene params; with no
            // entryInfo it stays empty.
            EntryInfo entryInfo = BundleUtils.getParcelable(page.getSceneParams(), "entryInfo");
            String title = "";
            if (entryInfo != null) {
                title = entryInfo.title;
            }
            try {
                // Spaces, commas and newlines are removed so the title cannot add extra separators
                // or break the record.
                if (!TextUtils.isEmpty(title)) {
                    title = title.trim();
                    title = title.replace(" ", "");
                    title = title.replace(",", "");
                    title = title.replace("\n", "");
                }
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
            // Side effect: the page URI and app id are also stored as logging context params each
            // time param4 is built.
            LoggerFactory.getLogContext().putContextParam("viewID", page.getPageURI());
            LoggerFactory.getLogContext().putContextParam("appID", app.getAppId());
            // Example result: "url=P^appId=A^version=V^title=T^isTinyApp=YES", all in the
            // key=value form extractParam4 expects.
            param4 = "url=" + page.getPageURI()
                    + "^appId=" + app.getAppId()
                    + "^version=" + app.getAppVersion()
                    + "^title=" + title
                    + "^isTinyApp=" + (app.isTinyApp() ? "YES" : "NO");
            String releaseTypeInfo = "";
            // The release-type pair is appended only when the App reports a non-empty type.
            if (!TextUtils.isEmpty(app.getAppType())) {
                releaseTypeInfo = app.getAppType();
                param4 = param4 + "^log_release_type=" + releaseTypeInfo;
            }

        } catch (Exception e) {
            RVLogger.e(TAG, e);
            param4 = "";
        }
        return param4;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(value = ExecutorType.IO)
    public BridgeResponse reportTinyData(@BindingRequest JSONObject params,
                                         @BindingNode(Page.class) Page page) {
        // The ExtensionPoint proxy is bound to this page's node, so the registered
        // ReportTinyDataPoint implementation decides what the report does.
        ReportTinyDataPoint commonImp = ExtensionPoint.as(ReportTinyDataPoint.class).node(page).create();
        commonImp.reportTinyData(params, page);
        return BridgeResponse.SUCCESS;
    }
    @ActionFilter
    @AutoCallback
    @ThreadType(value = ExecutorType.IO)
    public BridgeResponse reportData(@BindingRequest JSONObject params,
                                         @BindingNode(Page.class) Page page) {
        // reportData is the same action under a second name.
        return reportTinyData(params, page);
    }

}
