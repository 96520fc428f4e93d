/*
 * Exposes marketing actions to JavaScript under business/marketing: subscribing a page to advert
 * events, querying and showing adverts, waiting on a blocking event, vibrating, and opening web or
 * scheme links. The event methods share one ActivityAdvertManager, which is created in onCreate
 * and released for the activity in onDestroy. Each of them first checks that the activity is alive
 * and that the manager exists, and returns without any JS callback if not. Replies go through the
 * JS callback handler using the call's callback id, usually as JSON with code, msg and pageId. Web
 * links must pass a host whitelist that is read from the config center and cached in a field.
 */
package com.cytavel.advertbundle.hybrid.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.advertbundle.interact.callback.AdvertStatus;
import com.cytavel.advertbundle.interact.page.ActivityAdvertManager;
import com.cytavel.advertbundle.interact.page.DialogCallback;
import com.cytavel.advertbundle.interact.page.ResultCallback;
import com.cytavel.advertbundle.interact.page.SafeJSONObject;
import com.cytavel.advertbundle.model.ScheduleModel;
import com.cytavel.advertbundle.utils.LogUtils2;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.util.calendarreminder.model.entity.AddCalendarEventStatusEnum;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.router.SchemeRouter;
import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.RouterBootstrap;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "business/marketing")
public class HybridMarketingService extends BaseHybridService {
    /**
     * Reply code values are 0 for success and -1 for failure. The subscribe, query, unsubscribe
     * and show methods send failure replies through callbackOk, so the JS side must read the code
     * field instead of relying on the fail channel.
     */
    public int successCode = 0;//成功
    public int failCode = -1;   //失败

    /**
     * 白名单
     */
    private List<String> whiteHostList = null;

    /**
     * Every message from this service gets the class-name prefix and one fixed module tag.
     */
    private void log(String message) {
        LogUtils2.log("HybridMarketingService >> " + message, "CommonAdvertBundle");
    }

    /**
     * Stays null until onCreate runs, which is why every event method checks it and returns
     * silently when it is null.
     */
    private ActivityAdvertManager interactor = null;

    @Override
    protected void onCreate(HybridHost host) {
        super.onCreate(host);

        interactor = new ActivityAdvertManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any error thrown while releasing is swallowed, so the rest of service teardown still
            // completes.
            interactor.releaseActivity(getActivity());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅TCP
     *
     * @param protocol JS调用协议,一般包含JS回调;
     */
    @HybridMethod
    public void subscribeTCP(JsCallProto protocol) {
        Activity activity = getActivity();
        // When the activity is finishing or destroyed, the call ends with no callback at all, and
        // JS receives neither success nor failure.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (interactor == null) return;

        String pageId = "";
        try {
            log("subscribeTCP: " + protocol.getModel());

            JSONObject jsonObject = new JSONObject(protocol.getModel());
            // optString gives an empty string when pageId is absent, so such a model still
            // subscribes, using the empty id.
            pageId = jsonObject.optString("pageId");
            String customBusInfo = jsonObject.optString("busInfo");

            //自定义参数
            HashMap params = null;
            // busInfo is an optional JSON string. If it fails to parse, params stays null and the
            // subscription goes ahead without custom parameters.
            if(customBusInfo != null && customBusInfo.trim().length() > 0) {
                try {
                    params = com.alibaba.fastjson.JSONObject.parseObject(customBusInfo, HashMap.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // The manager registers the page before the reply is sent, so a code 0 reply means the
            // receiver is already set up.
            interactor.prepareReceiver(activity, pageId, params);

            SafeJSONObject resJson = new SafeJSONObject();
            resJson.put("code", successCode);
            resJson.put("msg", "成功");
            resJson.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
            SafeJSONObject resJson = new SafeJSONObject();
            resJson.put("code", failCode);
            resJson.put("msg", e.toString());
            resJson.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
        }
    }

    @HybridMethod
    public void queryEvent(final JsCallProto protocol) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (interactor == null) return;

        String pageId = "";
        try {
            JSONObject jsonObject = new JSONObject(protocol.getModel());
            // The anonymous callback needs a final copy of the id. pageId stays assignable so the
            // catch block can echo whatever value was read before the failure.
            final String pageIdCopy = jsonObject.optString("pageId");
            pageId = pageIdCopy;

            // The reply is sent from inside the callback, whenever the manager resolves the first
            // event for this page. onEventId returns the id as advertId, and onError returns code
            // -1 with the manager's message.
            interactor.queryFirstEvent(activity, pageId, new ResultCallback() {
                @Override
                public void onEventId(String eventId) {
                    SafeJSONObject resJson = new SafeJSONObject();
                    resJson.put("pageId", pageIdCopy);
                    resJson.put("advertId", eventId);
                    resJson.put("code", successCode);
                    resJson.put("msg", "成功");
                    getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SafeJSONObject resJson = new SafeJSONObject();
                    resJson.put("pageId", pageIdCopy);
                    resJson.put("code", failCode);
                    resJson.put("msg", errorMessage);
                    getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
                }
            });

        } catch (Throwable e) {
            // Unlike the other handlers, this one catches any Throwable, including one thrown by
            // queryFirstEvent itself, and replies with code -1.
            e.printStackTrace();

            SafeJSONObject resJson = new SafeJSONObject();
            resJson.put("pageId", pageId);
            resJson.put("code", failCode);
            resJson.put("msg", e.toString());
            getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
        }
    }

    /**
     * 取消订阅TCP
     *
     * @param protocol JS调用协议,一般包含JS回调;
     */
    @HybridMethod
    public void unsubscribeTCP(JsCallProto protocol) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (interactor == null) return;

        String pageId = "";
        try {
            log("unsubscribeTCP: " + protocol.getModel());

            JSONObject jsonObject = new JSONObject(protocol.getModel());
            pageId = jsonObject.optString("pageId");

            // Reverses prepareReceiver for the same activity and pageId. Code 0 is sent only after
            // the call returns.
            interactor.releaseReceiver(activity, pageId);

            SafeJSONObject resJson = new SafeJSONObject();
            resJson.put("code", successCode);
            resJson.put("msg", "成功");
            resJson.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();

            SafeJSONObject resJson = new SafeJSONObject();
            resJson.put("code", failCode);
            resJson.put("msg", e.toString());
            resJson.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
        }
    }

    /**
     * @param protocol JS调用协议,一般包含回调函数名和JS回调id;
     */
    @HybridMethod
    public void showAdvert(final JsCallProto protocol) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (interactor == null) return;

        String pageId = "";
        try {
            log("showAdvert: " + protocol.getModel());

            JSONObject jsonObject = new JSONObject(protocol.getModel());
            String pageIdCopy = jsonObject.optString("pageId");
            pageId = pageIdCopy;
            // A missing advertId becomes an empty string and is passed to showDialog unchanged.
            final String advertIdCopy = jsonObject.optString("advertId");
            //显示广告
            interactor.showDialog(activity, pageIdCopy, advertIdCopy, new DialogCallback() {
                @Override
                public void onAdapterReady(AdvertStatus info) {
                    SafeJSONObject resJson = new SafeJSONObject();
                    resJson.put("pageId", pageIdCopy);
                    resJson.put("advertId", advertIdCopy);
                    resJson.put("code", successCode);
                    resJson.put("msg", "成功");
                    // The status fields map to JS keys as written: isLoaded to hasRoute, isExpired
                    // to hasRequestSuccess, and getPageName to eventType.
                    resJson.put("hasRoute", info.isLoaded());
                    resJson.put("hasRequestSuccess", info.isExpired());
                    resJson.put("eventType", info.getPageName());
                    getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SafeJSONObject resJson = new SafeJSONObject();
                    resJson.put("pageId", pageIdCopy);
                    resJson.put("advertId", advertIdCopy);
                    resJson.put("code", failCode);
                    resJson.put("msg", errorMessage);
                    getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();

            SafeJSONObject resJson = new SafeJSONObject();
            resJson.put("pageId", pageId);
            resJson.put("code", failCode);
            resJson.put("msg", e.toString());
            getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
        }
    }

    /**
     * 阻塞事件
     * @param protocol JS调用协议,一般包含回调函数名和JS回调id;
     */
    @HybridMethod
    public void blockEvent(final JsCallProto protocol) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (interactor == null) return;

        try {
            log("showAdvert: " + protocol.getModel());
            JSONObject jsonObject = new JSONObject(protocol.getModel());
            final String pageId = jsonObject.optString("pageId");
            final String eventType = jsonObject.optString("eventType");
            // optLong gives 0 when timeoutInterval is absent or not numeric. The manager decides
            // what a zero timeout means.
            final long timeout = jsonObject.optLong("timeoutInterval");
            interactor.awaitBlockingEvent(activity, pageId, eventType, timeout, new ResultCallback() {
                @Override
                public void onEventId(String eventId) {
                    SafeJSONObject resJson = new SafeJSONObject();
                    resJson.put("pageId", pageId);
                    resJson.put("advertId", eventId);
                    resJson.put("eventType", eventType);
                    getJsCallbackHandler().callbackOk(resJson, protocol.getCallbackId());
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SafeJSONObject resJson = new SafeJSONObject();
                    resJson.put("pageId", pageId);
                    resJson.put("eventType", eventType);
                    // This method reports failure through callbackFail with pageId and eventType
                    // attached, unlike the other event methods, which send -1 through callbackOk.
                    getJsCallbackHandler().callbackFail(resJson, errorMessage, protocol.getCallbackId());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed model fails with only the callback id and no payload.
            getJsCallbackHandler().callbackFail(protocol.getCallbackId());
        }
    }

    /**
     * Returns the scheme from the router's AppInfo2. It keeps the built-in default when no
     * AppInfo2 is configured or reading the config throws. openMarketingWeb adds :// after this
     * name to recognise in-app links.
     */
    private String getSchemeName() {
        String schemeName = "cytavel";
        try {
            AppInfo2 appInfo2 = RouterBootstrap.INSTANCE.getConfig().getAppInfo();
            if (appInfo2 != null) {
                schemeName = appInfo2.getScheme();
            }
        } catch (Throwable e) {
            // ignore
        }
        return schemeName;
    }

    private void callbackFailWithState(JsCallProto protocol, int stateCode, String msg) {
        // {"stateCode":<stateCode>}
        String params = "{\"stateCode\":" + stateCode + "}";
        // The payload is built by string concatenation. That is valid JSON because stateCode is an
        // int, so state 1004 arrives as {"stateCode":1004} with msg alongside it.
        getJsCallbackHandler().callbackFail(params, msg, protocol.getCallbackId());
    }

    /**
     * 马达震动
     * @param protocol JS调用协议
     */
    @HybridMethod
    public void marketingShake(JsCallProto protocol) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            // Vibrates for 200 milliseconds and then acknowledges with an empty success payload.
            // If the system returns no vibrator, the call throws and the catch reports it through
            // callbackFail.
            Vibrator vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
            getJsCallbackHandler().callbackOk("", protocol.getCallbackId());
        } catch (Throwable e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(protocol.getCallbackId());
        }
    }

    /**
     * 打开网页
     * @param protocol JS调用协议
     */
    @HybridMethod
    public void openMarketingWeb(JsCallProto protocol) {
        try {
            JSONObject object = new JSONObject(protocol.getModel());
            // getString throws when url is missing, and the outer catch turns that into state
            // 1004.
            String targetS = object.getString("url");
            if (TextUtils.isEmpty(targetS)) {
                callbackFailWithState(protocol, 1004, "无法识别该url");
                return;
            }
            String encode = null;
            try {
                Uri uri = Uri.parse(targetS);
                // A link that Uri cannot parse just leaves encode empty and does not fail the
                // call.
                encode = uri.getQueryParameter("encode");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (encode == null) encode = "";
            Log.d("HybridMarketingService", "openMarketingWeb >> encode=" + encode);
            // When the link's own encode parameter is 2, the whole link is URL-decoded here first.
            // In every case, surrounding whitespace and all spaces are removed.
            if ("2".equals(encode)) {
                targetS = URLDecoder.decode(targetS, "UTF-8").trim().replaceAll(" ", "");
            } else {
                targetS = targetS.trim().replaceAll(" ", "");
            }
            Activity activity = getActivity();
            // The http prefix test also matches https, so any web link goes straight to the
            // whitelist check.
            if (targetS.startsWith("http") || targetS.startsWith("https")) {
                openWhitelistedUrl(activity, protocol, targetS);
            } else {
                // In-app links start with the scheme name and ://. Those that contain openWeb
                // carry a web address after webUrl=, and that address must itself pass the
                // whitelist.
                if (targetS.startsWith(getSchemeName() + "://")) {
                    if (targetS.contains("openWeb")) {
                        // The address is the text between the first webUrl= and any later one. For
                        // example,
                        // <scheme>://openWeb?webUrl=https%3A%2F%2Fa.marketing-a.example%2Fp gives
                        // https%3A%2F%2Fa.marketing-a.example%2Fp.
                        String[] ss = targetS.split("webUrl=");
                        if (ss.length <= 1) {
                            callbackFailWithState(protocol, 1004, "无法识别该url");
                            return;
                        }
                        String url = ss[1];
                        if (TextUtils.isEmpty(url)) {
                            callbackFailWithState(protocol, 1004, "无法识别该url");
                            return;
                        }
                        if (!"2".equals(encode)) {
                            url = URLDecoder.decode(url, "UTF-8").trim().replaceAll(" ", "");
                        }
                        openWhitelistedUrl(activity, protocol, url);
                        return;
                    }
                    // Other in-app links start as a new task, and JS is told through the fail
                    // channel with state 1002 that the app has already navigated.
                    UrlRouter.from(activity).url(targetS).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                    callbackFailWithState(protocol, 1002, "已经跳转哈啰对应scheme页面");
                } else if (SchemeRouter.INSTANCE.isCustomScheme(targetS)) {
                    // Links in a custom scheme that SchemeRouter recognises are also started and
                    // reported as state 1003. Anything else gets state 1004 and no navigation
                    // happens.
                    UrlRouter.from(activity).url(targetS).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                    callbackFailWithState(protocol, 1003, "已外部跳转");
                } else {
                    callbackFailWithState(protocol, 1004, "无法识别该url");
                }
            }
        } catch (Exception e) {
            // Any exception ends as state 1004, for example a malformed model or a bad percent
            // escape that URLDecoder rejects.
            callbackFailWithState(protocol, 1004, "无法识别该url");
        }
    }

    /**
     * Opens targetS only when its host ends with one of the whitelisted suffixes. A match replies
     * with an empty success, no match replies with state 1001, and an unparsable URL or empty host
     * gives 1004.
     */
    private void openWhitelistedUrl(Activity activity, JsCallProto protocol, String targetS) {
        String whiteListStr = ConfigCenterManager.getInstance2().getModuleConfig("Platform")
                .getString("MarketingWebUrlWhiteHost", "");
        // A non-empty config value is parsed as a JSON array of suffix strings and replaces the
        // cached list. An empty value keeps whatever list an earlier call cached.
        if (!TextUtils.isEmpty(whiteListStr)) {
            whiteListStr.replaceAll(" ", "");
            whiteHostList = JsonUtils2.parseArray(whiteListStr, String.class);
        }

        // The four built-in suffixes apply only while no list is cached, for example on the first
        // call when the config value is empty.
        if (whiteHostList == null) {
            whiteHostList = new ArrayList<>();
            whiteHostList.add(".marketing-a.example");
            whiteHostList.add(".marketing-b.example");
            whiteHostList.add(".marketing-c.example");
            whiteHostList.add(".marketing-d.example");
        }

        boolean isWhiteHost = false;
        String host = "";
        try {
            // If java.net.URL rejects the string, host stays empty and the check ends in state
            // 1004.
            URL url = new URL(targetS);
            host = url.getHost();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(host)) {
            callbackFailWithState(protocol, 1004, "无法识别该url");
            return;
        }

        // Matching is a plain suffix test. a.marketing-a.example matches .marketing-a.example, but
        // the bare marketing-a.example does not because of the leading dot. The first match
        // navigates once, then the loop stops.
        for (String whiteHost : whiteHostList) {
            if (host.endsWith(whiteHost)) {
                UrlRouter.from(activity).url(targetS).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                isWhiteHost = true;
                getJsCallbackHandler().callbackOk("", protocol.getCallbackId());
                break;
            }
        }

        if (!isWhiteHost) {
            callbackFailWithState(protocol, 1001, "暂不支持打开该域名url");
        }
    }

    /**
     * Parses a decimal long and returns -1 for null or unparsable input: "42" gives 42 and "4x"
     * gives -1.
     */
    private long parseLongOrDefault(String string) {
        long value = -1;
        try {
            value = Long.parseLong(string);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Adds one result object per schedule to the caller's jsonArray, then replies with resultJson
     * holding that array under results. Every object carries the same stateCode and stateMsg taken
     * from enumStatus, so two schedules give two identical entries. The schedules contribute only
     * their count.
     */
    private void callbackCalendarEvents(List<ScheduleModel> scheduleList,
                                        AddCalendarEventStatusEnum enumStatus, JSONArray jsonArray, JSONObject resultJson, JsCallProto protocol) {
        // A null scheduleList or a JSON error is swallowed and no reply is sent to JS.
        try {
            for (ScheduleModel schedule : scheduleList) {
                JSONObject object = new JSONObject();

                object.put("stateCode", enumStatus.getStateCode());
                object.put("stateMsg", enumStatus.getEventStatusName());

                jsonArray.put(object);
            }

            resultJson.put("results", jsonArray);

            getJsCallbackHandler().callbackOk(resultJson.toString(), protocol.getCallbackId());
        } catch (Exception e) {
        }
    }
}
