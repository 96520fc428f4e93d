/*
 * Reports push events to analytics sinks. trackEvent, and trackEventSimple which wraps it with an
 * empty map, adds a client id and a login flag to the params, then sends the same map to Umeng's
 * MobclickAgent and to the internal UbtTracker under the "platform" category. trackPushError and
 * trackPushJump send only to UbtTracker, building business info from their arguments or by parsing
 * the push payload JSON. Each public method returns silently on a null context and catches its own
 * exceptions, so tracking failures never reach the caller.
 */
package com.cytavel.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.UbtEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 推送事件追踪器
 * 负责统计推送相关的各类事件
 */
public class PushTracker {
    /**
     * 推送初始化事件
     */
    public static final String EVENT_INIT = "user_push_init";

    public static final String EVENT_FIRM_SUCCESS = "user_push_firm_success";

    /**
     * 推送点击事件
     */
    public static final String EVENT_CLICK = "user_push_click";

    /**
     * 推送展示事件
     */
    public static final String EVENT_EXPOSE = "user_push_expose";

    /**
     * 追踪事件
     * @param context 上下文
     * @param eventId 事件ID
     * @param params 事件参数
     */
    public static void trackEvent(Context context, String eventId, HashMap<String, String> params) {
        if (context == null) {
            return;
        }
        try {
            // Callers may pass null. A non-null map is filled in place, so the caller's own map
            // gains client_id and is_login.
            if (params == null) {
                params = new HashMap<>();
            }
            // 添加公共参数
            addCommonParams(context, params);

            // 使用友盟统计
            MobclickAgent.onEvent(context, eventId, params);

            // 使用内部统计
            UbtEvent ubtEvent = new UbtEvent(eventId, "platform");
            // Both sinks get the same map with the common params. For example,
            // trackEventSimple(ctx, EVENT_INIT) with no session user id sends client_id plus
            // is_login "false".
            ubtEvent.putAllBusinessInfo(params);
            UbtTracker.getInstance().track(ubtEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 简单事件追踪
     * @param context 上下文
     * @param eventId 事件ID
     */
    public static void trackEventSimple(Context context, String eventId) {
        trackEvent(context, eventId, new HashMap<>());
    }

    /**
     * 添加公共参数
     * @param context 上下文
     * @param params 事件参数
     */
    private static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        // The client id is put without an emptiness check, unlike trackPushError, which skips an
        // empty one.
        String clientId = DeviceUtils2.getClientId(context);
        params.put("client_id", clientId);
        params.put("is_login", String.valueOf(isLoggedIn()));
        return params;
    }

    private static boolean isLoggedIn() {
        // Logged in means the session's user id is non-empty. Any exception here, such as a null
        // session, is caught by trackEvent's handler and the event is not sent.
        return !TextUtils.isEmpty(AccountManager.getInstance().getSession().getUserId());
    }

    /**
     * 追踪推送错误
     * @param context 上下文
     * @param funcName 功能名称
     * @param pushData 推送数据
     * @param exceptionDes 异常描述
     */
    public static void trackPushError(Context context, String funcName, String pushData, String exceptionDes) {
        if (context == null) {
            return;
        }
        try {
            String clientId = DeviceUtils2.getClientId(context);
            
            UbtEvent event = new UbtEvent("apmError_android_push", "platform");
            // Each field is added only when non-empty, so the error event may carry any subset of
            // the four keys, or none of them.
            if (!TextUtils.isEmpty(pushData)) {
                event.putBusinessInfo("pushDataReceive", pushData);
            }
            if (!TextUtils.isEmpty(clientId)) {
                event.putBusinessInfo("clientid", clientId);
            }
            if (!TextUtils.isEmpty(exceptionDes)) {
                event.putBusinessInfo("exceptionDes", exceptionDes);
            }
            if (!TextUtils.isEmpty(funcName)) {
                event.putBusinessInfo("funcName", funcName);
            }
            UbtTracker.getInstance().track(event);
        } catch (Exception e) {
        }
    }

    /**
     * 追踪推送跳转
     * @param context 上下文
     * @param pushData 推送数据
     */
    public static void trackPushJump(Context context, String pushData) {
        if (context == null) {
            return;
        }
        try {
            PageViewEvent event = new PageViewEvent("platform", "platform_push_jump");
            // pushData must be a JSON object string. Malformed text throws a JSONException inside
            // the try, and no jump event is sent.
            JSONObject json = new JSONObject(pushData);
            // optString returns an empty string for a missing key, so j_msg_id is always put,
            // possibly empty.
            String msg_id = json.optString("msg_id");
            event.putBusinessInfo("j_msg_id", msg_id);
            String n_extras = json.optString("n_extras");
            if (!TextUtils.isEmpty(n_extras)) {
                JSONObject jsonObject = new JSONObject(n_extras);
                String msgId = jsonObject.optString("msg_id");
                event.putBusinessInfo("msg_id", msgId);
                String url = jsonObject.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    event.putBusinessInfo("url", url);
                    // getQueryParameter throws UnsupportedOperationException for a
                    // non-hierarchical URI. The catch below then drops the whole jump event, not
                    // just taskId.
                    Uri uri = Uri.parse(url);
                    String taskId = uri.getQueryParameter("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        event.putBusinessInfo("taskId", taskId);
                    }
                }
            }
            UbtTracker.getInstance().track(event);
        } catch (Exception e) {
        }
    }
}
