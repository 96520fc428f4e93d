/*
 * Completes a login once credentials have been accepted: login may first log out the current
 * session, then onLoginSuccess stores the LoginInfo, fetches profile info to record the account,
 * starts the TCP networking channel, makes sure a session id exists and hands off to
 * dispatchLoginResult. That method sends analytics events and picks the next step. For a Zmxy free
 * login it delegates to AccountPresenter, which hides loading, broadcasts and navigates after an
 * account status check. Any other login does those steps at once, either calling the JumpListener
 * or closing the screen. AccountPresenter shares this presenter's context and view.
 */
package com.cytavel.userbundle.business.login.contract;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.model.LatLng;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.DeviceUtils2;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage;
import com.cytavel.userbundle.business.login.contract.account.AccountPresenter;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo;
import com.cytavel.userbundle.business.login.state.ExtendValueStore;
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils;
import com.cytavel.userbundle.business.menu.MineInfoApi;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.url.BundleManager;
import com.cytavel.userbundle.url.UserBundleApp;
import com.cytavel.userbundle.utils.ExperimentChecker;
import com.cytavel.userbundle.utils.UserUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.UUID;

public class LoginPresenter extends TokenInvalidPresenter implements LoginContract {
    private LoginContract.LoginView view;
    /**
     * Optional; when set, it takes over navigation after login and is also passed on to the
     * account status check.
     */
    private JumpListener jumpListener;
    /**
     * Holds the type of the most recent dispatched login, which is handed to the account status
     * check.
     */
    private int loginType;
    private AccountPresenter accountPresenter;

    public LoginPresenter(Context context, LoginView view) {
        super(context, view);
        this.context = context;
        this.view = view;
        accountPresenter = new AccountPresenter(context, view);
    }

    @Override
    public void setJumpListener(JumpListener listener) {
        jumpListener = listener;
    }

    @Override
    public void login(final int loginType, final LoginInfo loginInfo) {
        // Runs before either branch, so extend values from an earlier attempt are gone before the
        // new login is processed.
        ExtendValueStore.INSTANCE.clearExtendValue();
        // log out the current session first when the experiment is enabled
        boolean isVisitorLogout = ExperimentChecker.INSTANCE.isExperimentEnabled(context,
                "202310271318373802", "202310271318373875", "202310271318373893");
        // With the experiment on, the current session is logged out first; both onLogoutFinish and
        // onFailed continue with onLoginSuccess, so a failed logout never stops the login.
        if (isVisitorLogout) {
            LogoutCommand logoutCommand = new LogoutCommand(context, new LogoutContract.LogoutCallback() {
                @Override
                public void onLogoutFinish() {
                    onLoginSuccess(loginType, loginInfo);
                }

                @Override
                public boolean isDestroy() {
                    return false;
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    onLoginSuccess(loginType, loginInfo);

                }
            });
            logoutCommand.execute();
        } else {
            onLoginSuccess(loginType, loginInfo);
        }

    }

    /**
     * Fetches profile info and, on success only, adds the account to AccountStorage and marks it
     * current; the login flow does not wait for this call.
     */
    private void loadMineInfo(final LoginInfo loginInfo) {
        ServiceFactory2.INSTANCE.create(MineInfoApi.class).getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new com.cytavel.networking.http.core.callback.ApiObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo info) {
                        super.onApiSuccess(info);
                        AccountStorage.INSTANCE.addAccount(context, loginInfo, info);
                        AccountStorage.INSTANCE.saveCurrentAccount(context, loginInfo, info);
                    }
                });

    }

    /**
     * Reads the JSON tracking record saved under sp_user_login and, if it is non-empty and parses
     * to an object, reports the mobile with its input type, time and back values as a page view;
     * otherwise nothing is sent.
     */
    private void reportMobileInput(String mobile) {
        String data = PreferenceHelper.getInstance(context, "sp_user_login").getString("user_login_operate_track_info", "");
        if (!TextUtils.isEmpty(data)) {
            UserLoginOperateTrackInfo trackInfo = JsonUtils2.fromJson(data, UserLoginOperateTrackInfo.class);
            if (trackInfo != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("userMobile", mobile);
                params.put("inputType", String.valueOf(trackInfo.getInputType()));
                params.put("inputTime", String.valueOf(trackInfo.getInputTime()));
                params.put("inputBack", String.valueOf(trackInfo.getInputBack()));
                UbtUtil.addPlatformPageView("signup_login_mobile_input", params);
            }
        }
    }

    @Override
    public void notLoginOrTokenInvalidError() {

    }

    /**
     * If login was opened because a token became invalid, the home module is started as a new,
     * cleared task before the view closes, so that flow returns to home.
     */
    private void finishLogin() {
        if (PreferenceHelper.getInstance(context, "sp_user_login")
                .getBoolean("user_login_is_from_token_invalid", false)) {
            ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (view != null) {
            view.finish();
        }
    }

    private void onLoginSuccess(final int loginType, final LoginInfo loginInfo) {
        // Token logins keep the login type already in the LoginInfo; every other type overwrites
        // it with the requested one.
        if (LoginContract.LOGIN_TYPE_TOKEN != loginType) {
            loginInfo.setLoginType(loginType);
        }
        //第三方页面来的设置成空
        ThirdPartyAppUtils.INSTANCE.setLastPage("");

        // The serialized LoginInfo is written both to its own preference file and to the current
        // account, so both hold the same data.
        PreferenceHelper.getInstance(context, "sp_user_login_success_userinfo")
                .putString("user_login_success_userinfo", JsonUtils2.toJson(loginInfo));
        AccountManager.getInstance().getAccount().setMobile(loginInfo.getMobile());
        AccountManager.getInstance().getAccount().setUserInfo(JsonUtils2.toJson(loginInfo));
        // Asynchronous; the steps below run without waiting for the profile result.
        loadMineInfo(loginInfo);

        // Credentials for the networking channel come from the login result plus this device's
        // client id.
        NetData trackData = new NetData().setGuid(loginInfo.getGuid()).setClientId(DeviceUtils2.getClientId(context))
                .setToken(loginInfo.getToken()).setKey(loginInfo.getKey());
        UserBundleApp app = BundleManager.getInstance().getBundle();
        // Without a bundle app the TCP server and port are unknown, so the connection is skipped
        // and an event records the missing server environment.
        if (app != null) {
            TcpInfo tcpInfo = new TcpInfo();
            tcpInfo.setTcpServer(app.getTcpServer());
            tcpInfo.setTcpPort(app.getTcpPort());
            CKNetworkingHelper.start(context, false, trackData, tcpInfo);
        } else {
            UbtUtil.addPlatformCustomEvent("user_server_env_null", null);
        }

        // A session id is generated only when none is stored, so repeated logins reuse it;
        // removing the dashes from the UUID leaves 32 hex characters.
        if (TextUtils.isEmpty(PreferenceHelper.getInstance(context).getStringValue("sp_app_ssid"))) {
            String ssid = UUID.randomUUID().toString().replace("-", "");
            PreferenceHelper.getInstance(context).putString("sp_app_ssid", ssid);
        }

        dispatchLoginResult(loginType, loginInfo);
    }

    private void dispatchLoginResult(final int loginType, final LoginInfo info) {
        this.loginType = loginType;
        // Start time saved earlier in the login flow; it is reported as loginTime.
        String beginTime = PreferenceHelper.getInstance(context, "sp_user_login_action_begin_time_config").getStringValue(
                "user_login_action_begin_time");
        // Marks in the app preferences that at least one login has completed.
        PreferenceHelper.getInstance(context, "sp_hello_bike_app").putBoolean("is_app_not_first_login", true);
        // Only password and Ali logins send these two events; they encode the type as 0 for
        // password (type 1) and 1 for Ali (type 2).
        if (loginType == LoginContract.LOGIN_TYPE_PASSWORD
                || loginType == LoginContract.LOGIN_TYPE_ALI) {
            HashMap<String, String> processParams = new HashMap<>();
            processParams.put("loginTime", beginTime);
            processParams.put("loginType", String.valueOf(
                    (loginType == LoginContract.LOGIN_TYPE_PASSWORD) ? 0 : 1));
            processParams.put("loginResult", "\u6210\u529f");
            UbtUtil.addPlatformCustomEvent("login_Process", processParams);

            HashMap<String, String> params = new HashMap<>();
            params.put("loginType",
                    String.valueOf((loginType == LoginContract.LOGIN_TYPE_PASSWORD) ? 0 : 1));
            UbtUtil.addPlatformCustomEvent("user.login.success", params);
        }
        UserUtils2.reportUserEvent(context, CollectionUtils2.convert(info.getGuid()), "__login");
        reportMobileInput(info.getMobile());
        // Zmxy free logins wait for the account status check, which hides loading, broadcasts and
        // navigates itself; every other login does those steps right here.
        if (UserUtils2.isZmxyFreeLogin(info)) {
            UbtUtil.addPlatformCustomEvent("login_success", null);

            HashMap<String, String> map = new HashMap<>();
            map.put("userid", info.getGuid());
            UbtUtil.addPlatformCustomEvent("__register", map);
            //获取账户状态
            accountPresenter.checkAccountStatus(this.loginType, info.getZmxyFreeResult(), jumpListener);
        } else {
            if (view != null) {
                view.hideLoading();
            }

            // A local broadcast lets receivers elsewhere in the app react to the completed login.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));

            // A registered listener takes over navigation; without one the screen is finished.
            if (jumpListener != null) {
                jumpListener.onJumpPage();
            } else {
                finishLogin();
            }
        }

        // This last event is sent for every login type, after the navigation step has started.
        String clientId = DeviceUtils2.getClientId(context);
        LatLng latLng = LocationManager.getInstance().getLatLng();
        double latitude = 0;
        double longitude = 0;
        // Without a known location, coordinates are reported as 0.0 and 0.0.
        if (latLng != null) {
            latitude = latLng.latitude;
            longitude = latLng.longitude;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // page carries the raw login type code, for example 5 for a token login.
        params.put("page", String.valueOf(loginType));
        params.put("clientId", clientId);
        params.put("userGuid", info.getGuid());
        params.put("mobile", info.getMobile());
        params.put("lat", String.valueOf(latitude));
        params.put("lng", String.valueOf(longitude));
        UbtUtil.addPlatformCustomEvent("user_login_success", params);
        // Overwritten on every login, so it reflects only the latest one: true for type 2, false
        // for any other type.
        PreferenceHelper.getInstance(context).putBoolean("is_ali_login",
                loginType == LoginContract.LOGIN_TYPE_ALI);
    }
}
