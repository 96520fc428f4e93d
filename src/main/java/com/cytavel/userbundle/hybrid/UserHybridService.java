/*
 * Exposes user-account operations to web pages through the hybrid bridge. Entry points read their
 * arguments from the JsCallProto's JSON model and answer through getJsCallbackHandler with the
 * proto's callback id, though several never answer. Login and logout flows talk to the rest of the
 * app through local broadcasts such as "com.cytavel.login.action" and "com.cytavel.logout.action".
 * The private helpers applyLoginInfo, finishLogin and updateSwitchAccount save login data and
 * refresh the stored account list. Certification requests park a ReadyAction in CertStatusHolder,
 * so the page is answered only later, when that holder is invoked, using the status stored there.
 */
package com.cytavel.userbundle.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.router.Router;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.UserService;
import com.cytavel.user.service.UserServiceLocator;
import com.cytavel.user.service.services.alipayauth.AlipayAuthApi;
import com.cytavel.user.service.services.alipayauth.model.AuthInfo;
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.user.service.services.localcity.LocalCityApi;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.system.shortcut.AutonymShortcut;
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage;
import com.cytavel.userbundle.business.cs.CSEntryOverlay;
import com.cytavel.userbundle.business.cs.CSEntryTracker;
import com.cytavel.userbundle.business.cs.model.CSEntry;
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity;
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData;
import com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.utils.DeleteAccountHelper;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.RebindLoginInfo;
import com.cytavel.userbundle.business.menu.MineInfoApi;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.order.AmountParser;
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity;
import com.cytavel.userbundle.business.setting.SettingApi;
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction;
import com.cytavel.userbundle.business.unreadmessage.UnreadBadgeManager;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.remote.service.alipayauth.AlipayAuthServiceImpl;
import com.cytavel.userbundle.screenshot.notify.ScreenshotNotifier;
import com.cytavel.userbundle.utils.UserUtils2;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "business/user")
public class UserHybridService extends BaseHybridService {

    /**
     * Registers an observer under the model's pageKey. Every value the notifier delivers for that
     * key is answered as {"type": value} on this same callback id, until the remove method
     * unregisters the key.
     */
    @HybridMethod
    public void travelDataAddTakeScreenshotNotification(final JsCallProto proto) {
        if (proto == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(proto.getModel());
            // getString throws when pageKey is absent and lands in the outer catch, so a missing
            // key only prints a stack trace and the page gets no reply.
            String pageKey = jsonObject.getString("pageKey");
            if (!TextUtils.isEmpty(pageKey)) {
                ScreenshotNotifier.INSTANCE.register(pageKey, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("type", s);
                            getJsCallbackHandler().callbackOk(data, proto.getCallbackId());
                        } catch (Exception e) {
                            // A failure while building the payload fails only this one delivery;
                            // the observer stays registered.
                            getJsCallbackHandler().callbackFail(proto.getCallbackId());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the observer registered for pageKey. No callback is sent in any case, and missing or
     * empty keys are ignored.
     */
    @HybridMethod
    public void travelDataRemoveTakeScreenshotNotification(JsCallProto proto) {
        if (proto == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(proto.getModel());
            String pageKey = jsonObject.getString("pageKey");
            if (!TextUtils.isEmpty(pageKey)) {
                ScreenshotNotifier.INSTANCE.unregister(pageKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @HybridMethod
    public void showOrHideCSEntry(final JsCallProto proto){
        if (proto == null) {
            return;
        }
        String params = proto.getModel();
        // The raw model is reported before the empty check, so calls with empty parameters are
        // still tracked.
        CSEntryTracker.EventReporter.reportJsArrive(params);
        if(TextUtils.isEmpty(params)) {return;}
        // The parsed CSEntry is handed to the overlay, and the page never receives a callback from
        // this method.
        CSEntryOverlay.INSTANCE.showEntry(JsonUtils2.parse(params,CSEntry.class));
    }

    //用户注销失败，携带注销拦截原因打开拦截页面
    @HybridMethod
    public void user_cancellationFailure(JsCallProto model) {
        if (model == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(model.getModel());
            JSONArray arr = jsonObject.optJSONArray("interceptList");
            // A missing or empty interceptList fails the call without opening any screen.
            if(arr == null || arr.length() ==0 ){
                getJsCallbackHandler().callbackFail(model.getCallbackId());
                return;
            }
            // Each array element becomes one DeleteAccountCheckData. The opt getters default
            // absent fields to 0 or an empty string, so partial items still load, but a non-object
            // element makes getJSONObject throw and fails the whole call.
            ArrayList<DeleteAccountCheckData> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                DeleteAccountCheckData data = new DeleteAccountCheckData();
                data.setCode(item.optInt("code"));
                data.setMsg(item.optString("msg"));
                data.setRedirectUrl(item.optString("redirectUrl"));
                data.setAuthToken(item.optString("authToken"));
                data.setAuthUrl(item.optString("authUrl"));
                list.add(data);
            }
            Bundle extras = new Bundle();
            // The list is passed as a Serializable ArrayList under the same key name the page
            // used.
            extras.putSerializable("interceptList",list);
            DeleteAccountFailureActivity.start(getActivity(),extras);
            // Success is reported only after the failure screen has been started.
            getJsCallbackHandler().callbackOk(new JSONObject(), model.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(model.getCallbackId());
        }
    }

    /**
     * Runs only the local LogoutCommand; no server request is made here. On finish it warms the
     * amount parser, clears unread badges, opens the home path and broadcasts the logout action.
     * The proto is never answered, failures are ignored, and isDestroy always reports false.
     */
    @HybridMethod
    public void logout(final JsCallProto proto) {
        new LogoutCommand(getActivity(), new LogoutContract.LogoutCallback() {
            @Override
            public void onLogoutFinish() {
                AmountParser.warmUp();
                UnreadBadgeManager.resetUnreadCounts();
                Router.openPath(getActivity(), "/app/home");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent("com.cytavel.logout.action"));
            }

            @Override
            public void onFailed(int errorCode, String msg) {
            }

            @Override
            public boolean isDestroy() {
                return false;
            }
        }).execute();
    }

    //开放平台实名认证
    @HybridMethod
    public void user_openPlatformCertAuth(final JsCallProto proto) {
        // Without a bound account the user is sent to login and the page gets no callback.
        if (!UserUtils2.hasBoundAccount()) {
            LoginActivity.start(getActivity());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(proto.getModel());
            String source = "";//开放平台的source
            String desUrl = "";
            boolean backToFrom = true;//是否返回调用方
            boolean showPlatformHint = true;//是否显示平台提示
            // Each optional field has its own empty catch, so a missing or mistyped field keeps
            // its default without affecting the others.
            try {
                source = jsonObject.getString("source");
            } catch (Exception e) {
            }
            try {
                desUrl = jsonObject.getString("desUrl");
            } catch (Exception e) {
            }
            try {
                backToFrom = jsonObject.getBoolean("backToFrom");
            } catch (Exception e) {
            }
            try {
                showPlatformHint = jsonObject.getBoolean("showPlatformHint");
            } catch (Exception e) {
            }
            // Without a source nothing is started and the page is never answered.
            if (!TextUtils.isEmpty(source)) {
                String finalDesUrl = desUrl;
                String finalSource = source;
                boolean finalBackToFrom = backToFrom;
                boolean finalShowPlatformHint = showPlatformHint;
                new AlipayAuthServiceImpl().startAutonymCheck(getActivity(), new Function2<Integer, AutonymInfo, Unit>() {
                    @Override
                    public Unit invoke(Integer code, AutonymInfo info) {
                        // Only code 0 continues; any other code ends silently with no reply to the
                        // page.
                        switch (code) {
                            case 0:
                                ReadyAction readyAction = () -> {
                                    sendCertStatus(proto);
                                };
                                // Parks the reply in the shared holder, so the page is answered
                                // only when CertStatusHolder.invoke runs later. A later
                                // setCallback from another call overwrites this action.
                                CertStatusHolder.getInstance().setCallback(readyAction);
                                // A certStatus of 1 opens the status screen. Any other value opens
                                // the fast certification screen with the page's options, where
                                // source and desUrl are added only when non-empty.
                                if (info.getCertStatus() == 1) {
                                    AutonymStatusActivity.start(getActivity(), null);
                                } else {
                                    Intent intent = new Intent(getActivity(), AutonymFastActivity.class);
                                    if (!TextUtils.isEmpty(finalSource)) {
                                        intent.putExtra("source", finalSource);
                                    }
                                    if (!TextUtils.isEmpty(finalDesUrl)) {
                                        intent.putExtra("desUrl", finalDesUrl);
                                    }
                                    intent.putExtra("backToFrom", finalBackToFrom);
                                    intent.putExtra("showPlatformHint", finalShowPlatformHint);
                                    getActivity().startActivity(intent);
                                }
                                break;
                        }
                        return null;
                    }

                    /**
                     * 回传认证状态
                     */
                    private void sendCertStatus(JsCallProto proto) {
                        // Unlike the outer sendCertStatus, this version always answers ok and
                        // sends only certStatus, without msg.
                        JSONObject data = new JSONObject();
                        int status = CertStatusHolder.getInstance().getCertStatus();
                        try {
                            data.put("certStatus", status);
                        } catch (JSONException e) {
                        }
                        getJsCallbackHandler().callbackOk(data, proto.getCallbackId());
                    }
                });
            }

        } catch (Exception e) {
            // Malformed model JSON fails the call.
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }


    /**
     * Returns the current account's credentials to the page. When no user JSON is stored, it may
     * open login and still answers at once with blank fields.
     */
    @HybridMethod
    public void getTokenAndKey(final JsCallProto proto) {

        String jsModel = proto.getModel();

        String jsonStr = AccountManager.getInstance().getAccount().getUserJson();

        try {
            if (TextUtils.isEmpty(jsonStr)) {

                JSONObject js = new JSONObject(jsModel);
                // needLogin is required on this path. If it is absent, getBoolean throws and the
                // catch answers with an empty object instead of the blank fields.
                boolean needLogin = js.getBoolean("needLogin");
                if (needLogin) {
                    Intent intent = new Intent();

                    // isFromTokenInValid defaults to true when the page omits it.
                    boolean isFromTokenInvalid = true;
                    try {
                        isFromTokenInvalid = js.getBoolean("isFromTokenInValid");
                    } catch (Exception ignored) {
                    }
                    intent.putExtra("isFromTokenInValid", isFromTokenInvalid);
                    intent.setClassName(getActivity(), "com.cytavel.userbundle.business.login.LoginActivity");
                    getActivity().startActivity(intent);

                    // For APWebView pages, a one-off receiver waits for the login broadcast,
                    // unregisters itself, and reloads the page only if the activity is still
                    // alive.
                    if (getWebView().isAPWebView()) {
                        LoginOrOutReceiver loginOutReceiver = new LoginOrOutReceiver();
                        loginOutReceiver.setLoginStateListener(new LoginOrOutReceiver.LoginStateListener() {
                            @Override
                            public void onLoginSuccess() {
                                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginOutReceiver);

                                if (isActivityAlive()) {
                                    UserHybridService.this.getWebView().reload();
                                }
                            }

                            @Override
                            public void onLogoutSuccess() {
                            }
                        });

                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.cytavel.login.action");
                        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginOutReceiver, intentFilter);
                    }

                }
                // Sent right away, before any login completes, with every field as an empty
                // string.
                JSONObject object = new JSONObject();
                object.put("token", "");
                object.put("mobile", "");
                object.put("userGuid", "");
                object.put("key", "");
                object.put("ticket", "");
                object.put("userNewId","");

                getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
            } else {
                String mobile = AccountManager.getInstance().getAccount().getMobile();

                // Starts from the full stored user JSON and adds page-facing names. guid is copied
                // to userGuid, and the other keys are rewritten through optString, so absent ones
                // become empty strings.
                JSONObject result = new JSONObject(jsonStr);
                result.put("userGuid", result.optString("guid"));
                result.put("key", result.optString("key"));
                result.put("token", result.optString("token"));
                result.put("ticket", result.optString("ticket"));
                result.put("userNewId", result.optString("userNewId"));
                // The account's mobile takes priority; the JSON's own mobile is used only when the
                // account returns null.
                result.put("mobile", mobile == null ? result.optString("mobile") : mobile);

                getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
            }
        } catch (JSONException e) {
            // JSON errors still answer ok with an empty object, and the exception is traced under
            // this method's name.
            getJsCallbackHandler().callbackOk(new JSONObject(), proto.getCallbackId());
            traceException(e, "HybridMethod:getTokenAndKey");
        }

    }

    @HybridMethod
    public void openAlipayAuth(final JsCallProto proto) {
        // If the user service or its auth service is missing, nothing starts and the page gets no
        // reply.
        UserService aUserService = UserServiceLocator.getService();
        if (aUserService != null) {
            AlipayAuthApi alipayAuthService = aUserService.getAliPayAuthService();
            if (alipayAuthService != null) {
                alipayAuthService.startAuthFromActivity(getActivity(), CertScope.DEFAULT,
                        new Function2<Integer, AuthInfo, Unit>() {
                            @Override
                            public Unit invoke(Integer code, AuthInfo info) {

                                // Code 0 answers ok with the auth code and an empty errorMsg. Any
                                // other code fails with that numeric code in the payload and an
                                // empty message.
                                if (code == 0) {
                                    getJsCallbackHandler().callbackOk(toAuthJson(info), proto.getCallbackId());
                                } else {
                                    getJsCallbackHandler().callbackFail(toErrorJson(code), "", proto.getCallbackId());
                                }
                                return null;
                            }

                            private JSONObject toAuthJson(AuthInfo info) {
                                JSONObject dataJson = new JSONObject();
                                try {
                                    dataJson.put("code", info.getAuthCode());
                                    dataJson.put("errorMsg", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return dataJson;
                            }

                            private JSONObject toErrorJson(Integer code) {
                                JSONObject errorJson = new JSONObject();
                                try {
                                    errorJson.put("code", code);
                                    errorJson.put("errorMsg", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return errorJson;
                            }
                        });
            }

        }
    }

    @HybridMethod
    public void getLocalCityInfo(final JsCallProto proto) {
        // Stays false unless the JSON was built and sent. A missing LocalCityApi, a null info or a
        // throwing put therefore each end in a single callbackFail below.
        boolean callbackSuccess = false;
        LocalCityApi api = Router.getService(LocalCityApi.class);
        if (api != null) {
            LocalCityInfo info = api.getLocalCityInfo(getActivity());
            if (info != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("cityCode", info.getCityCode());
                    object.put("adCode", info.getAdCode());
                    object.put("cityName", info.getCityName());
                    object.put("adName", info.getAdName());
                    object.put("lat", info.getLatitude());
                    object.put("lng", info.getLongitude());
                    object.put("sourceType", info.getSourceType());
                    callbackSuccess = true;
                    getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!callbackSuccess) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }

    }

    /**
     * Opens the runtime permission setting screen through AndPermission; the proto is neither read
     * nor answered.
     */
    @HybridMethod
    public void openSystemSettingPage(final JsCallProto proto) {
        AndPermission.with(getActivity()).runtime().setting().start();
    }


    @HybridMethod
    public void user_logoutCurrentAccountAndLogin(final JsCallProto proto) {
        // 调用接口 登出
        ServiceFactory2.INSTANCE.getService(SettingApi.class)
                .logout(new UserLogoutAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<String>() {
                });
        // Does the same local teardown as logout, but opens the login path with quick login turned
        // off right after the home path.
        new LogoutCommand(getActivity(), new LogoutContract.LogoutCallback() {
            @Override
            public void onLogoutFinish() {
                AmountParser.warmUp();
                UnreadBadgeManager.resetUnreadCounts();
                Router.openPath(getActivity(), "/app/home");
                Router.createPathRequest(getActivity(), "/user/login")
                        .putExtra("isOpenQuickLogin", false)
                        .start();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent("com.cytavel.logout.action"));
            }

            @Override
            public void onFailed(int errorCode, String msg) {
            }

            @Override
            public boolean isDestroy() {
                return false;
            }
        }).execute();

    }

    /**
     * Only navigates; the proto is neither read nor answered.
     */
    @HybridMethod
    public void user_logoffCurrentAccount(final JsCallProto proto) {
        //跳转到账号注销
        Router.openPath(getActivity(), "/user_list/delete_account_rule");
    }

    //注销其他端已登录的账号
    @HybridMethod
    public void user_logoffOtherAccount(final JsCallProto proto) {
        try {
            JSONObject jsonObject = new JSONObject(proto.getModel());
            // optString yields an empty string when encryptUid is absent, so the rule screen opens
            // only for a non-empty id.
            String encryptUid = jsonObject.optString("encryptUid");
            if (!encryptUid.isEmpty()) {
                Intent intent = new Intent(getActivity(), OfflineDeleteAccountRuleActivity.class);
                intent.putExtra("encryptUid", encryptUid);
                getActivity().startActivity(intent);
            }
            // The result goes through DeleteAccountHelper with an empty string, whether or not a
            // screen was opened.
            DeleteAccountHelper.getInstance().sendResult(getJsCallbackHandler(), "", proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }


    @HybridMethod
    public void user_logoffAccountFromReasonsPage(final JsCallProto proto) {
        try {
            JSONObject jsonObject = new JSONObject(proto.getModel());
            // A non-empty phone number takes priority. Without one, isMultiIdentity, which is
            // false when absent, chooses between the account-selection screen and the rule screen.
            String phoneNumber = jsonObject.optString("phoneNumber");
            boolean isMultiIdentity = jsonObject.optBoolean("isMultiIdentity");
            if (!phoneNumber.isEmpty()) {
                Intent intent = new Intent(getActivity(), OfflineDeleteAccountRuleActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                getActivity().startActivity(intent);
            } else {
                if (isMultiIdentity) {
                    AccountAndSecurityActivity.openDeleteAccountSelect(getActivity());
                } else {
                    AccountAndSecurityActivity.openDeleteAccountRule(getActivity());
                }
            }
            // The calling activity is finished on every non-throwing path, and no success callback
            // is sent.
            getActivity().finish();
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    @HybridMethod
    public void user_setUserInfo(JsCallProto model) {
        try {
            // A null parse result or a missing activity ends the call. This method never answers
            // the page on any path.
            RebindLoginInfo info = JsonUtils2.parse(model.getModel(), RebindLoginInfo.class);
            if (info == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }

            String scene = info.getScene();
            // A null scene becomes "5", which falls into the default branch.
            if (scene == null) {
                scene = "5";
            }
            switch (scene) {
                // Scene "6" merges and saves the info and sends the mobile-changed broadcast, but
                // not the login broadcast.
                case "6":
                    applyLoginInfo(info);
                    break;
                // Scene "7" handles the info as a fresh login. It starts the TCP connection, saves
                // the info, creates an app ssid if none exists, then calls finishLogin.
                case "7":
                    Activity activity = getActivity();
                    UserUtils2.startTcpConnection(activity, info);
                    UserUtils2.saveLoginInfo(activity, info);
                    String sSsid = PreferenceHelper.getInstance(activity).getString("sp_app_ssid");
                    // The ssid is created only once. It is a random UUID with its four dashes
                    // removed, so 36 characters become 32 hex characters, and it is reused on
                    // later calls.
                    if (TextUtils.isEmpty(sSsid)) {
                        String randomUUID = UUID.randomUUID().toString();
                        String appSsid = randomUUID.replace("-", "");
                        PreferenceHelper.getInstance(activity).put("sp_app_ssid", appSsid);
                    }
                    finishLogin(activity,info);
                    break;
                // Any other scene, including a null one, saves the info like "6" and also
                // broadcasts the login action.
                default:
                    applyLoginInfo(info);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                            new Intent("com.cytavel.login.action"));
                    break;
            }
            // Every scene that does not throw ends by opening the home path.
            Router.openPath(getActivity(), "/app/home");
        } catch (Exception e) {
            // Failures go to a tracking event carrying the exception message, not to the page.
            UbtEvent ubtEvent = new UbtEvent("apmError_user_module_exception", "platform");
            ubtEvent.addParam("setUserInfo", e.getMessage());
            UbtTracker.getInstance().track(ubtEvent);
        }
    }


    @HybridMethod
    public void user_setPersonalizedRecommend(JsCallProto model) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // adRecommendEnable is required. If it is absent, getBoolean throws and the call fails
            // before the preference is changed.
            boolean adRecommendEnable = new JSONObject(model.getModel()).getBoolean("adRecommendEnable");
            // The value is stored first, then broadcast, and only then is the page answered ok.
            PreferenceHelper.getInstance(activity, "sp_hello_bike_app")
                    .put("adRecommendEnable", adRecommendEnable);
            Intent intent = new Intent();
            intent.setAction("hello.user.adPersonalizedRecommend.changed");
            intent.putExtra("adRecommendEnable", adRecommendEnable);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            getJsCallbackHandler().callbackOk(new JSONObject(), model.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(model.getCallbackId());
        }
    }

    /**
     * 实名方法默认用AutonymShortcut这个方法
     */
    @HybridMethod
    private void user_openAliPayCertAuth(JsCallProto model) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(model.getModel());
            // Missing keys fall back to these defaults: scope and desUrl empty, isCertStatus
            // false, openType 1001, showQueryAccount true.
            String scope = getStringOr(jsonObject, "scope", "");
            String desUrl = getStringOr(jsonObject, "desUrl", "");
            boolean isCertStatus = getBooleanOr(jsonObject, "isCertStatus", false);
            int openType = getIntOr(jsonObject, "openType", 1001);
            boolean showQueryAccount = getBooleanOr(jsonObject, "showQueryAccount", true);
           ReadyAction readyAction = () -> {
               sendCertStatus(model);
           };
            // As in the platform flow, the reply waits in CertStatusHolder and is sent by the
            // outer sendCertStatus when the holder is invoked.
            CertStatusHolder.getInstance().setCallback(readyAction);
           new AutonymShortcut(activity,scope,openType,desUrl,"",isCertStatus,showQueryAccount).startAuth();
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(model.getCallbackId());
        }
    }

    /**
     * 回传实名认证状态
     */
    private void sendCertStatus(JsCallProto model) {
        // Reads status and message from the holder when the reply is sent. Status 0 answers ok.
        // Any other value, such as the -1 left by an earlier invoke when no new status was stored,
        // fails with the message as error text.
        JSONObject data = new JSONObject();
        int status = CertStatusHolder.getInstance().getCertStatus();
        String errorMsg = CertStatusHolder.getInstance().getMsg();
        try {
            data.put("certStatus", status);
            data.put("msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status == 0) {
            getJsCallbackHandler().callbackOk(data, model.getCallbackId());
        } else {
            getJsCallbackHandler().callbackFail(data, errorMsg, model.getCallbackId());
        }
    }

    private void applyLoginInfo(LoginInfo info) {
        // Merges the incoming info with the stored login data and saves the merged result, so the
        // later steps see the merged mobile.
        LoginInfo loginInfo = UserUtils2.mergeLoginInfo(getActivity(), info);
        UserUtils2.saveLoginInfo(getActivity(), loginInfo);
        notifyMobileChanged(loginInfo);
    }

    private void notifyMobileChanged(LoginInfo info) {
        // updateSwitchAccount only starts a request, so the toast and the "newMobile" broadcast go
        // out before the account list is refreshed.
        updateSwitchAccount(info);
        HMUIToast.toastSuccess(getActivity(), getActivity().getString(R.string.change_mobile_success));
        Intent intent = new Intent("com.talrelia.mobile.change");
        intent.putExtra("newMobile", info.getMobile());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * 登录成功后保存登录状态并发送登录广播
     */
    private void finishLogin(final Context context, final LoginInfo loginInfo) {
        // The account-list refresh runs asynchronously, so the login broadcast below is sent
        // before it completes.
        updateSwitchAccount(loginInfo);
        PreferenceHelper.getInstance(context, "sp_hello_bike_app")
                .put("is_app_not_first_login", true);
        // The guid is passed through CollectionUtils2.encryptUid before the login event is
        // reported.
        UserUtils2.reportUserEvent(context, CollectionUtils2.encryptUid(loginInfo.getGuid()), "__login");
        PreferenceHelper.getInstance(context).put("is_ali_login", false);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.cytavel.login.action"));
    }

    /**
     * 获取用户基本信息,并保存到账号列表
     */
    private void updateSwitchAccount(final LoginInfo loginInfo) {
        // Fetches the profile, and on success on the main thread adds the account to the list and
        // marks it current. The activity is checked again inside the callback because it may be
        // gone by the time the response arrives.
        if (getActivity() != null) {
            ServiceFactory2.INSTANCE.getService(MineInfoApi.class)
                    .getMineInfo(new MineInfoAction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<MineInfo>() {
                        @Override
                        public void onApiSuccess(MineInfo mineInfo) {
                            super.onApiSuccess(mineInfo);
                            if (getActivity() != null) {
                                AccountStorage.INSTANCE.addAccount(getActivity(), loginInfo, mineInfo);
                                AccountStorage.INSTANCE.saveCurrentAccount(getActivity(), loginInfo, mineInfo);
                            }
                        }
                    });
        }
    }

    /**
     * Returns defaultValue when the key is missing or cannot be converted. For example, getIntOr
     * on {"openType":"x"} with 1001 throws inside and returns 1001.
     */
    private String getStringOr(JSONObject jsonObject, String key, String defaultValue) {
        String value = defaultValue;
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return value;
    }

    private boolean getBooleanOr(JSONObject jsonObject, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            value = jsonObject.getBoolean(key);
        } catch (JSONException e) {
        }
        return value;
    }

    private int getIntOr(JSONObject jsonObject, String key, int defaultValue) {
        int value = defaultValue;
        try {
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * Guards the WebView reload after login: a null, destroyed or finishing activity counts as not
     * alive.
     */
    private boolean isActivityAlive() {
        Activity activity = getActivity();
        boolean isAlive = (activity != null) && !activity.isDestroyed()
                && !activity.isFinishing();
        return isAlive;
    }
}
