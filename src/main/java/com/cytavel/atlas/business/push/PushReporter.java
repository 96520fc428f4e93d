/*
 * Reports push notification events to UBT analytics from the JSON extra string a push carries. A
 * click records the message id. When the extra holds notify-service metrics, a click also posts
 * the user guid and action to the platform push-click API. A display records an exposure event for
 * the message id, taken either from the extra or given directly. Both extra-parsing methods
 * swallow any exception, so a bad payload just skips reporting.
 */
package com.cytavel.atlas.business.push;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.api.ApiServiceFactory;
import com.cytavel.atlas.business.push.model.PushService;
import com.cytavel.atlas.business.push.model.api.NotifyServiceApi;
import com.cytavel.atlas.business.push.model.entity.MetricInfoEntity;
import com.cytavel.atlas.business.push.model.entity.NotifyService;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

/**
 * 推送信息上报工具类
 */

public class PushReporter {
    
    /**
     * 推送点击上报
     * @param context 上下文
     * @param extra 推送额外信息
     */
    public static void reportClick(Context context, String extra) {
        //解析推送消息额外信息并且上报UBT
        try {
            // Any exception here or below, including malformed JSON, lands in the empty catch, so
            // the remaining reports are skipped.
            PushExtra pushExtra = JsonUtils2.fromJson(extra, PushExtra.class);
            if (pushExtra != null) {
                String msgId = pushExtra.getMsg_id();
                if (!TextUtils.isEmpty(msgId)) {
                    HashMap<String, String> data = new HashMap<>();
                    //点击推送消息上报UBT
                    data.put("msgid", msgId);
                    UbtUtil.addClickBtn("screen_opening", "app_push", "platform", data);
                }
                
                // metric_info is itself a JSON string inside the extra, so it is parsed a second
                // time into its own entity. The click UBT above is recorded before this parse can
                // fail.
                MetricInfoEntity metricInfo = JsonUtils2.fromJson(pushExtra.getMetric_info(), MetricInfoEntity.class);
                if (metricInfo != null) {
                    NotifyService notifyService = metricInfo.getNotifyService();
                    if (notifyService != null) {
                        // The API call is made only when both action and user guid are non-empty;
                        // if either is missing, the call is silently skipped.
                        if (!TextUtils.isEmpty(notifyService.getAction()) && !TextUtils.isEmpty(notifyService.getUserGuid())) {
                            NotifyServiceApi api = new NotifyServiceApi();
                            api.setUserGuid(notifyService.getUserGuid());
                            api.setAction(notifyService.getAction());
                            // The empty callback ignores both the response and any error, so
                            // nothing waits on this call.
                            ApiServiceFactory.INSTANCE.createPlatformService(PushService.class).pushClickApi(api)
                                    .subscribe(new ApiCallback<Object>() {});
                        }
                    }
                }
            }
        } catch (Exception e) {
            //解析推送信息异常
        }
    }
    
    /**
     * 推送透出上报
     */
    public static void reportDisplay(Context context, String extra) {
        //解析推送消息额外信息并且上报UBT
        try {
            PushExtra pushExtra = JsonUtils2.fromJson(extra, PushExtra.class);
            if (pushExtra != null) {
                String msgId = pushExtra.getMsg_id();
                if (!TextUtils.isEmpty(msgId)) {
                    // Shares trackExposure with reportDisplayById, so both paths record the same
                    // exposure event shape.
                    trackExposure(msgId);
                }
            }
        } catch (Exception e) {
            //解析推送信息异常
        }
    }
    
    /**
     * 推送透出上报
     *
     * @param msgId   消息id
     */
    public static void reportDisplayById(Context context, String msgId) {
        if (!TextUtils.isEmpty(msgId)) {
            trackExposure(msgId);
        }
    }

    /**
     * Builds a one-entry map keyed "msgid" and records it as a module exposure on the app_push
     * module.
     */
    private static void trackExposure(String msgId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("msgid", msgId);
        //透出推送消息上报UBT
        UbtUtil.addModelExposeEvent("platform", "screen_opening", "app_push", "app_push", data);
    }
}
