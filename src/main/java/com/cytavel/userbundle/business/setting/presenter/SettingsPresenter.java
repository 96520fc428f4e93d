/*
 * Backs the main settings screen: the view calls one handler per row, and most handlers first send
 * a click event through TrackGate and then open a screen, an H5 page or a router path. Cache
 * clearing and logout run as commands that call back into this presenter (onCacheCleared,
 * onLogoutFinish) because it implements their listener contracts. Logout also tells the server,
 * drops the stored account entry and finally broadcasts a local logout intent. Account switching
 * refreshes the stored profile before opening the multi-account screen. onDestroy nulls the view,
 * which is why so many methods and callbacks check it for null first.
 */
package com.cytavel.userbundle.business.setting.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.cknetworking.utils.JsonUtils;
import com.hello.rover.R;
import com.cytavel.advertbundle.AdvertSdk;
import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.command.ClearCacheCommand;
import com.cytavel.bundlelibrary.business.presenter.command.ClearCacheContract;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.util.DeviceUtils2;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.HomeStringResolver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.account.switchaccount.SwitchAccountActivity;
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo;
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.menu.MineInfoApi;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.order.AmountParser;
import com.cytavel.userbundle.business.setting.SettingApi;
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction;
import com.cytavel.userbundle.business.unreadmessage.UnreadBadgeManager;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateCallback;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.url.BundleManager;
import com.cytavel.userbundle.url.UrlUtils2;
import com.cytavel.userbundle.utils.TrackGate;
import com.cytavel.userbundle.utils.UserUtils2;
import com.cytavel.versionupdate.entity.UpdateError;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;

public class SettingsPresenter extends BasePresenter implements ClearCacheContract.ClearCacheListener, LogoutContract.LogoutCallback, SettingContract {

    /**
     * Set to null in onDestroy; every later UI call must check it first.
     */
    private SettingContract.SettingView view;

    public SettingsPresenter(Context context, SettingContract.SettingView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadSettings() {
        if (view != null)
            view.showLoginState(isLogin());
        // Runs even when view is null; showAccountName performs its own null check.
        showAccountName();
    }

    private void showAccountName() {
        String version = AppInfoUtils.getVersionName(context);
        // Non-production builds get the environment name appended, so version "V" with environment
        // "fat" is shown as "V-fat". A null bundle, empty name or "pro" shows the bare version.
        if (BundleManager.getInstance().getBundle() != null && !TextUtils.isEmpty(BundleManager.getInstance().getBundle().getEnvironmentName())
                && !"pro".equals(BundleManager.getInstance().getBundle().getEnvironmentName())) {
            version = version + "-";
            version += BundleManager.getInstance().getBundle().getEnvironmentName();
        }
        if (view != null)
            view.showVersion(version);
    }

    @Override
    public void onClearCache() {
        trackClearCache();
        // Steps run in a fixed order: reset the score-prompt flag, clear the ad cache, start the
        // async clearing of the moments cache space, then the command. Only the command reports
        // completion, through onCacheCleared.
        PreferenceHelper.getInstance(context).putBoolean("user_app_score", false);
        AdvertSdk.clearAdCache((Application) context.getApplicationContext());
        HelloCache.INSTANCE.clearSpaceAsync(HelloCacheDataSpace.HelloCacheDataSpaceMoments, null);
        new ClearCacheCommand(context, this).execute();
    }

    private static void trackClearCache() {
        TrackGate.INSTANCE.trackUnlessDisabled(SettingsPresenter::sendClearCacheEvent);
    }

    private static Unit sendClearCacheEvent() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "clear_cache"
        );
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    @Override
    public void onCacheCleared() {
        if (view == null) return;
        // Called by ClearCacheCommand, and may arrive after the screen has been destroyed, hence
        // the view check above.
        view.showMessage(getString(R.string.user_str_msg_clear_cache_done));
    }

    @Override
    public void onContactUs() {
        trackContactUs();
        // Opens the contact page with a localized title; the relative path is resolved to a full
        // URL by UrlUtils2.
        UrlRouter.with(context)
                .setTitle(getString(R.string.user_str_my_info_contact))
                .open(UrlUtils2.resolveUrl("info/contact"))
                .go();
    }

    private static void trackContactUs() {
        TrackGate.INSTANCE.trackUnlessDisabled(SettingsPresenter::sendContactUsEvent);
    }

    private static Unit sendContactUsEvent() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "contact_us"
        );
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    @Override
    public void onAboutUs() {
        trackAboutUs();
        UrlRouter.with(context).setTitle(getString(R.string.user_str_my_info_about)).open(UrlUtils2.resolveUrl("info/about")).go();
    }

    private static void trackAboutUs() {
        TrackGate.INSTANCE.trackUnlessDisabled(SettingsPresenter::sendAboutUsEvent);
    }

    private static Unit sendAboutUsEvent() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "about_us"
        );
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    @Override
    public void onSuggestion() {
        trackSuggestion();
        openFeedbackH5();
    }

    private static void trackSuggestion() {
        TrackGate.INSTANCE.trackUnlessDisabled(SettingsPresenter::sendSuggestionEvent);
    }

    private static Unit sendSuggestionEvent() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "my_suggestion"
        );
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    private void openFeedbackH5() {
        final String H5_HOST = "https://m.app.example";
        final String H5_FEEDBACK_HOST = "/AppMySuggestionH5";

        StringBuilder url = new StringBuilder();
        url.append(H5_HOST);
        url.append(H5_FEEDBACK_HOST);
        // Unlike showAccountName, this reads the bundle config without a null check on
        // getBundle().
        String environment = BundleManager.getInstance().getBundle().getConfig().getEnvironment();
        // Only fat, uat and pre add a path segment, so "uat" gives
        // AppMySuggestionH5/uat/latest/...; "pro", null or any other value give
        // AppMySuggestionH5/latest/...
        if (environment != null && (environment.equals("fat") || environment.equals("uat") || environment.equals("pre"))) {
            url.append("/");
            url.append(environment);
        }
        url.append("/latest/pr_index_home.html#/home");
        String feedbackUrl = url.toString();
        if (!TextUtils.isEmpty(feedbackUrl)) {
            // The full URL is logged at error level under the settingFeedback tag before it is
            // opened.
            Log.e("settingFeedback", "setting feedbackUrl: " + feedbackUrl);
            UrlRouter.with(context).open(feedbackUrl).go();
        }
    }

    @Override
    public void onLogout() {
        // The server logout request is fire-and-forget: its callback has no overrides and it is
        // not bound with autoDispose, so local logout proceeds without waiting.
        trackLogout();
        // 退出登录
        ServiceFactory2.INSTANCE.getService(SettingApi.class).logout(new UserLogoutAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<String>() {
                });

        // Reads the current session before LogoutCommand runs. If the session cannot be parsed,
        // null is passed as the account to remove.
        AccountStorage.INSTANCE.removeAccount(context, getCurrentLoginInfo());

        // The presenter is passed as LogoutCallback, so onLogoutFinish runs once the command
        // completes.
        new LogoutCommand(context, this).execute();
    }

    private void trackLogout() {
        // Uses an instance method reference because the event needs the context for the client id.
        TrackGate.INSTANCE.trackUnlessDisabled(this::sendLogoutEvent);
    }

    private Unit sendLogoutEvent() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "logout"
        );
        clickButtonEvent.putBusinessInfo("clientid", DeviceUtils2.getClientId(context));
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    @Override
    public void onVoiceNoticeToggled(boolean isOpen) {
        trackVoiceNotice();
        // The new switch state is stored right away under isOpenVoiceNotice; there is no server
        // call.
        PreferenceHelper.getInstance(context).putBoolean("isOpenVoiceNotice", isOpen);
    }

    private static void trackVoiceNotice() {
        TrackGate.INSTANCE.trackUnlessDisabled(SettingsPresenter::sendVoiceNoticeEvent);
    }

    private static Unit sendVoiceNoticeEvent() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "voice_promt"
        );
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    @Override
    public void onCommonAddressClick() {
        trackCommonAddress();
        final String ENTRANCE_SOURCE = "entranceSource";
        final String SCENE_TYPE = "sceneType";
        final String POI_ROUTER_PORTAL_PARAM = "poi_router_portal_param_extra";

        HashMap<String, Object> params = new HashMap<>();
        // The portal route gets the target page as one extra and the map {entranceSource: 1,
        // sceneType: 0} as another.
        params.put(ENTRANCE_SOURCE, 1);
        params.put(SCENE_TYPE, 0);
        Router.createPathRequest(context, "/poi_bundle/poi_router_portal")
                .putExtra("poi_router_portal_extra", "/poi_search/common_address_page")
                .putExtra(POI_ROUTER_PORTAL_PARAM, params)
                .start();
    }

    private static void trackCommonAddress() {
        TrackGate.INSTANCE.trackUnlessDisabled(SettingsPresenter::sendCommonAddressEvent);
    }

    private static Unit sendCommonAddressEvent() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "common_address"
        );
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    @Override
    public void onRecommendClick() {
        String configEnv = BundleManager.getInstance().getBundle().getConfig().getEnvironment();
        String url;
        String host = "https://m.app.example";
        final String PATH = "/AppPlatformH5/";
        final String END_PATH = "/latest/pr_index_custom-push.html#/custom-push";
        // Same environment rule as the feedback page: "pre" gives
        // AppPlatformH5/pre/latest/pr_index_custom-push.html#/custom-push, and anything else omits
        // the segment.
        if (configEnv != null && (configEnv.equals("fat") || configEnv.equals("uat") || configEnv.equals("pre"))) {
            url = host + PATH + configEnv + END_PATH;
        } else {
            url = host + "/AppPlatformH5" + END_PATH;
        }
        // The optional HomeStringResolver may rewrite the URL; if the service is absent or throws,
        // the unresolved URL is opened unchanged.
        try {
            HomeStringResolver homeStringResolver = Router.getService(HomeStringResolver.class);
            if (homeStringResolver != null) {
                url = homeStringResolver.resolve(getContext(), url);
                Logger2.info("homePri", "-追回后uri" + url);
            }
        } catch (Exception ignored) {
        }
        UrlRouter.with(context).setTitle(getString(R.string.user_str_setting_recommend)).open(url).go();
    }

    @Override
    public void onSwitchAccount() {
        // Returns silently after destroy or without a context, so nothing is tracked and loading
        // is not shown.
        if (view == null || context == null) return;

        trackSwitchAccount();
        view.showLoading();

        // 获取当前登录用户信息
        LoginInfo loginInfo = getCurrentLoginInfo();
        // Without a readable session the profile fetch is skipped and the switch screen opens
        // straight away.
        if (loginInfo == null) {
            view.hideLoading();
            SwitchAccountActivity.openActivity(context);
            return;
        }

        // 获取详细信息
        ServiceFactory2.INSTANCE.getService(MineInfoApi.class).getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo mineInfo) {
                        super.onApiSuccess(mineInfo);
                        // The success path merges the session LoginInfo with the fresh MineInfo,
                        // stores that as the account entry, and only then opens the switch screen.
                        if (context == null || view == null) return;

                        view.hideLoading();

                        // 创建用户信息对象
                        UserDetailInfo userDetailInfo = new UserDetailInfo(loginInfo, mineInfo);

                        // 更新账号存储
                        AccountStorage.INSTANCE.updateAccount(context, userDetailInfo);

                        // 跳转到多账号管理页面
                        SwitchAccountActivity.openActivity(context);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        // A failed fetch still opens the switch screen; the stored account entry
                        // is simply not refreshed.
                        if (context == null || view == null) return;

                        view.hideLoading();
                        // 即使获取详情失败，也进入多账号页面
                        SwitchAccountActivity.openActivity(context);
                    }
                });
    }

    /**
     * Returns null on any exception, such as missing or malformed session JSON, or a null parse
     * result, which throws at setMobile.
     */
    private LoginInfo getCurrentLoginInfo() {
        try {
            String json = AccountManager.getInstance().getUserStore().getSessionJson();
            String phone = AccountManager.getInstance().getUserStore().getMobile();
            LoginInfo info = JsonUtils.fromJson(json, LoginInfo.class);
            // The mobile number comes from the user store and overwrites whatever the session JSON
            // held.
            info.setMobile(phone);
            return info;
        } catch (Exception ignored) {
            return null;
        }
    }

    private void trackSwitchAccount() {
        trackSwitchAccountWrapper();
    }

    private void trackSwitchAccountWrapper() {
        TrackGate.INSTANCE.trackUnlessDisabled(this::sendSwitchAccountEvent);
    }

    private Unit sendSwitchAccountEvent() {
        String clientId = DeviceUtils2.getClientId(context);
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "platform_switch_accounts"
        );
        clickButtonEvent.putBusinessInfo("clientid", clientId);
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    @Override
    public void reportMessageSettings(ArrayList<CapsuleMessageSettingsModel> list) {
        // Sends the whole settings list with two fixed type and source strings. Both callbacks
        // only defer to the base class, so the result is not shown to the user.
        ReportMessageSettingAction action = new ReportMessageSettingAction("TOAST", "cytavel", list);
        ServiceFactory2.INSTANCE.getService(SettingApi.class).reportMessageSetting(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<String>() {
                    @Override
                    public void onApiSuccess(String s) {
                        super.onApiSuccess(s);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                    }
                });

    }

    @Override
    public void onLogoutFinish() {
        // Runs after LogoutCommand completes: it warms the amount parser, clears unread badge
        // counts, routes to the home "me" tab, then broadcasts the logout action locally so
        // in-process receivers can react.
        AmountParser.warmUp();
        UnreadBadgeManager.resetUnreadCounts();
        Router.openPath(context, "/home/me");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.logout.action"));
    }

    @Override
    public void checkUpdate() {
        if (view != null)
            view.showLoading(getString(R.string.user_str_msg_check_update_msg));
        // The loading dialog shown above is dismissed by whichever callback fires first, either
        // interceptUpdate or onUpdateFailure.
        VersionUpdateActivity.checkUpdate(context, true, new VersionUpdateCallback() {
            @Override
            public boolean interceptUpdate(int sdkInt) {
                // The device SDK is compared with the minimum the update needs: device 26 with
                // required 28 gives true and shows the low-version tip. The flag is returned to
                // the update flow.
                boolean low = Build.VERSION.SDK_INT < sdkInt;
                if (view != null) {
                    view.hideLoading();

                    if (low) {
                        view.showMessage(getString(R.string.user_str_version_update_low_version_tips));
                    }
                }
                return low;
            }

            @Override
            public void onUpdateFailure(UpdateError updateError) {
                if (view != null) view.hideLoading();
                // The failure message is shown as a toast, which only needs a context, so it still
                // appears after the view is gone.
                if (context != null)
                    HMUIToast.toast(context, updateError.getMessage());

            }
        });
    }

    @Override
    public void onLicenseClick() {
        trackLicense();
        // The license page path is resolved in two steps: UrlUtils2 makes the full URL, then
        // UserUtils2.resolveHomeUri adjusts it for the given context.
        UrlRouter.with(context).open(UserUtils2.resolveHomeUri(context, UrlUtils2.resolveUrl("layer?showBtn=false"))).go();
    }

    private static void trackLicense() {
        TrackGate.INSTANCE.trackUnlessDisabled(SettingsPresenter::sendLicenseEvent);
    }

    private static Unit sendLicenseEvent() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "license"
        );
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the view after base teardown makes the null checks in pending callbacks skip UI
        // work.
        view = null;
    }

}
