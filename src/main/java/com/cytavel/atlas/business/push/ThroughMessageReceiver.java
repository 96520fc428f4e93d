/*
 * Handles push payloads delivered as broadcasts and tells a click on a notification apart from a
 * delivered message. An opened notification without a message code is reported through
 * PushReporter and opens its URL. It routes directly once the app has started; before that, it
 * relaunches with the URL as a scheme path. Any other payload is dispatched by its numeric code.
 * Code 1001 brings PortalActivity forward when opened and shows an in-app popup when received;
 * code 3001 does the same with the credit page. The firm and channel sync re-registers the client
 * id only when either value differs from the one last stored.
 */
package com.cytavel.atlas.business.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.cytavel.atlas.api.ApiServiceFactory;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter2;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.business.push.popwindow.AppPushPopWindow;
import com.cytavel.atlas.business.splash.SplashHelper;
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest;
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.bundlelibrary.model.PushMessage;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class ThroughMessageReceiver extends BaseReceiver {

    /**
     * Intent extra holding the push JSON; also reused as the parameter key in reportCustomEvent.
     */
    private static final String CONTENT_KEY = "content";
    /**
     * Action string marking the broadcast as a notification click rather than a delivered message.
     */
    private static final String NOTIFICATION_OPENED_ACTION = "cytavel.message.notification.opened";

    /**
     * The payload comes in the "content" extra (and its message id in "id"). An opened
     * notification whose payload carries no message code opens its link; any other payload is
     * routed by its code, as opened when the action says the notification was opened.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("pet-push", "ThroughMessageReceiver onReceive = " + intent.getAction());
        String content = intent.getStringExtra(CONTENT_KEY);
        boolean isOpen = NOTIFICATION_OPENED_ACTION.equals(intent.getAction());
        PushMessage message = JsonUtils2.fromJson(content, PushMessage.class);
        // A payload that fails to parse counts as code-less. On a click it still reaches the
        // generic open path; without a click it is dropped in dispatchMessage.
        if (isOpen && (message == null || message.getCode() == 0)) {
            onNotificationOpened(context, content);
        } else {
            dispatchMessage(context, intent.getStringExtra("id"), content, isOpen);
        }
    }

    private void reportCustomEvent(String action, String content) {
        HashMap<String, String> param = new HashMap<>();
        param.put(CONTENT_KEY, content);
        UbtUtil.addPlatformCustomEvent(action, param);
    }

    private void dispatchMessage(Context context, String id, String content, boolean isOpen) {

        // The same string is parsed again here; a null result stops, so handleMessageCode only
        // sees codes from payloads that parsed.
        final PushMessage message = JsonUtils2.fromJson(content, PushMessage.class);
        if (message == null) {
            return;
        }
        handleMessageCode(message.getCode(), context, id, content, isOpen);
    }

    /**
     * Codes not listed here are ignored. For example, code 3001 with isOpen false shows the credit
     * message as a popup instead of opening the page.
     */
    private void handleMessageCode(int code, Context context, String id, String content, boolean isOpen) {
        if (code == 1001) {
            // 跳转到哪一个页面
            handlePortalPush(context, content, isOpen);
        } else if (code == 1002) {
            // 静默
            handleSilentPush(context, content, isOpen);
        } else if (code == 2001) {
            handleTaggedPush(context, id, content, isOpen);
        } else if (code == 3001) {
            // 信用分
            openCreditPage(context, content, isOpen);
        } else if (code == 4001) {
            handleCode4001(context, content, isOpen);
        } else if (code == 8888) {
            onPushFlagged(context, content, isOpen);
        }
    }

    private void handlePortalPush(Context context, String content, boolean isOpen) {
        // Returns only when the app is in the foreground and the message was not clicked. A click
        // always proceeds; a plain delivery proceeds only while the app is in the background.
        if (!DeviceUtils2.isAppInBackgroundLegacy(context) && !isOpen) {
            return;
        } else {
            PushMessage message = JsonUtils2.fromJson(content, PushMessage.class);
            if (isOpen) {
                // Skips the launch when PortalActivity is already on top, so it is not started a
                // second time.
                boolean isPortalTop = DeviceUtils2.isTopActivityLegacy(context, PortalActivity.class.getName());
                if (!isPortalTop) {
                    Intent launchIntent = new Intent(context, PortalActivity.class);
                    // NEW_TASK is needed because a receiver's context is not an Activity.
                    // SINGLE_TOP reuses an existing top instance instead of stacking a new one.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(launchIntent);
                }
            } else {
                // The popup shows the message's inner content text; the full JSON is passed along
                // as well.
                onPushReceived(context, message.getContent(), content);
            }
        }
    }

    private void handleSilentPush(Context context, String content, boolean isOpen) {
        if (!DeviceUtils2.isAppInBackgroundLegacy(context) && !isOpen) {
            return;
        }
    }

    private void handleTaggedPush(final Context context, String id, String content, boolean isOpen) {
        if (!DeviceUtils2.isAppInBackgroundLegacy(context) && !isOpen) {

        }
    }

    private void handleUnmappedPush(Context context, String content, boolean isOpen) {

    }

    private void handleCode4001(Context context, String content, boolean isOpen) {

    }

    private void openCreditPage(Context context, String content, boolean isOpen) {
        PushMessage message = JsonUtils2.fromJson(content, PushMessage.class);
        if (isOpen) {
            // The credit page is addressed by a class-name string. The top-activity check uses the
            // same name, so a credit page that is already visible is not restarted.
            String className = "com.cytavel.userbundle.business.credit.home.MyCreditActivity";
            if (!DeviceUtils2.isTopActivityLegacy(context, className)) {
                Intent intent = new Intent();
                intent.setClassName(context, className);
                // The message's inner content is parsed into NewCreditInfo and passed as the
                // "newcredit" extra.
                intent.putExtra("newcredit", JsonUtils2.fromJson(message.getContent(), NewCreditInfo.class));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        } else {
            onPushReceived(context, message.getContent(), content);
        }
    }

    public void openLauncherActivity(Context context, Intent intent) {
        Log.d("pet-push", "onMessageNotificationOpened msg");
        // Restarts the activity that DeviceUtils2 reports as top. If that name cannot be loaded as
        // a class, PortalActivity is used; if no name is reported, the app is launched by package
        // name.
        String activityName = DeviceUtils2.getTopActivityLegacy(context, true);
        if (activityName != null) {
            Intent appIntent = null;
            try {
                appIntent = new Intent(context, Class.forName(activityName));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                appIntent = new Intent(context, PortalActivity.class);
            }
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(appIntent);
        } else {
            DeviceUtils2.launchApp(context, context.getPackageName(), null);
        }
    }

    public void onNotificationOpened(Context context, String content) {

        Log.d("pet-push", "onNotificationOpened msg = " + content);

        // The click is reported before any navigation, so it is recorded whatever happens below.
        PushReporter.reportClick(context, content);

        PushExtra extra = JsonUtils2.fromJson(content, PushExtra.class);
        if (extra != null && !TextUtils.isEmpty(extra.getUrl())) {
            String url = extra.getUrl();
            // Once the app has started, the router opens the URL in place; before that, the URL
            // travels as "schemePath" in the launch bundle.
            if (PortalPresenter2.sAppStarted) {
                UrlRouter.from(context).url(url).build().start();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("schemePath", url);
                DeviceUtils2.launchApp(context, context.getPackageName(), bundle);
            }
        } else {
            // Without a URL, the top activity is brought back by class name. Unlike
            // openLauncherActivity, there is no PortalActivity fallback, and start failures are
            // only printed.
            String activityName = DeviceUtils2.getTopActivityLegacy(context, true);
            if (activityName != null) {
                try {
                    Intent appIntent = new Intent();
                    appIntent.setClassName(context, activityName);
                    appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(appIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DeviceUtils2.launchApp(context, context.getPackageName(), null);
            }
        }
    }

    /**
     * Preference file and keys that hold the last firm and channel sent to the server.
     */
    private final static String SP_PUSH_FIRM_CHANNEL = "sp_hello_bike_app";
    private final static String KEY_SP_PUSH_FIRM = "key_sp_push_firm";
    private final static String KEY_SP_PUSH_CHANNEL = "key_sp_push_channel";

    private void syncPushChannel(Context context, String firm, String channel) {
        final String preFirm = PreferenceHelper.getPreferences(context, SP_PUSH_FIRM_CHANNEL).getString(KEY_SP_PUSH_FIRM, "");
        final String preChannel = PreferenceHelper.getPreferences(context, SP_PUSH_FIRM_CHANNEL).getString(KEY_SP_PUSH_CHANNEL, "");

        // For example, with stored firm "x" and channel "a", a call with "x" and "a" returns here.
        // A call with "x" and "b" stores both values and re-registers.
        if (firm.equals(preFirm) && channel.equals(preChannel)) {
            return;
        }

        // The new values are saved before the request is sent, so a later call with the same
        // values returns early whatever the request's outcome.
        PreferenceHelper.getPreferences(context, SP_PUSH_FIRM_CHANNEL).putString(KEY_SP_PUSH_FIRM, firm);
        PreferenceHelper.getPreferences(context, SP_PUSH_FIRM_CHANNEL).putString(KEY_SP_PUSH_CHANNEL, channel);

        InitClientIdApiRequest request = new InitClientIdApiRequest(context);
        SplashHelper.attachReferrer(context, request);
        request.setPushFirm(firm);
        request.setPushChannel(channel);
        request.setClientId(DeviceUtils2.getClientId(context));

        HashMap<String, String> extra = new HashMap<>();
        extra.put("pushProvide", channel);
        extra.put("deviceManufacturer", firm);
        // The exposure event records the provider and manufacturer under the same app_push module
        // used by push display reports.
        UbtUtil.addModelExposeEvent("platform", "screen_opening", "app_push", "app_push", extra);

        // The response is handled on the main thread by an empty callback, so its result is not
        // used.
        ApiServiceFactory.INSTANCE.createPlatformService(NewInitClientIdApi.class)
                .getClientInfo(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<String>() {});

        // Tracks a separate event with method uploadFirmChannel and the client id read from the
        // global application.
        UbtEvent event = new UbtEvent("apmError_init_client_id", "platform");
        event.put("method", "uploadFirmChannel");
        event.put("clientId", DeviceUtils2.getClientId(Utils.getApp()));
        UbtTracker.getInstance().track(event);
    }

    /**
     * Shows the message in the in-app top popup over the page in front, if there is one.
     */
    public void onPushReceived(Context context, String message, String content) {
        // Needs both a foreground activity and non-empty text; otherwise nothing is shown.
        Activity top = ActivityUtils.getTopActivity();
        if (top != null && !TextUtils.isEmpty(message)) {
            new AppPushPopWindow(top).showMessage(message);
        }
    }

    public void onPushFlagged(Context context, String content, boolean isOpen) {

    }
}
