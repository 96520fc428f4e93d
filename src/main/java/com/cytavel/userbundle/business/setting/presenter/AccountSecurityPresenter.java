/*
 * Drives the account-and-security settings screen: on each resume it fetches the user's info,
 * shows the masked phone number and caches the result in mineInfo for later clicks. The view's
 * click handlers call into this presenter, which either opens a native screen, opens an H5 page
 * whose URL depends on the gateway environment, or first runs a network check. These are the
 * identity check before account deletion and, for one account status, the real-name result lookup.
 * Every network callback is observed on the main thread and returns early once the presenter is
 * destroyed, so the view is not touched after teardown.
 */
package com.cytavel.userbundle.business.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.router.Router;
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity;
import com.cytavel.userbundle.business.setting.SettingApi;
import com.cytavel.userbundle.business.setting.api.UserInfoAction;
import com.cytavel.userbundle.business.setting.setpassword.SelectSetPassWordTypeActivity;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.utils.TrackGate;
import com.cytavel.userbundle.utils.UserUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;

public class AccountSecurityPresenter extends BasePresenter implements AccountAndSecurityContract {
    /**
     * Kept separately from the base class so the contract's view methods (showLoading,
     * setPhoneNumber, showMessage) can be called without casting.
     */
    private AccountAndSecurityContract.AccountAndSecurityView view;
    /**
     * Last non-null user info from loadUserInfo; null until the first successful load, and
     * onAutonymClick refuses to act while it is null.
     */
    private MineInfo mineInfo;

    public AccountSecurityPresenter(Context context, AccountAndSecurityContract.AccountAndSecurityView view) {
        super(context, view);
        this.view = view;
    }



    @Override
    public void onResume() {
        // Runs on every resume, so mineInfo and the shown phone number are refetched each time the
        // screen returns to the foreground.
        loadUserInfo();
    }

    private void loadUserInfo() {
        view.showLoading();
        // as(autoDispose()) ties the subscription to the presenter's lifecycle, and observeOn
        // moves the callbacks to the main thread before any view call.
        ServiceFactory2.INSTANCE.getService(SettingApi.class).getUserInfo(new UserInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo mineInfo) {
                        super.onApiSuccess(mineInfo);
                        // Guard shared by all three callbacks: once the presenter is destroyed,
                        // the response is dropped without touching the view.
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        if (mineInfo != null) {
                            // Only a non-null result replaces the cache; a failed or empty
                            // response leaves the previous mineInfo in place.
                            AccountSecurityPresenter.this.mineInfo = mineInfo;
                            if (!TextUtils.isEmpty(mineInfo.mobilePhone)) {
                                // An empty or null phone leaves whatever text the view already
                                // shows; otherwise only the masked form reaches the view.
                                view.setPhoneNumber(CollectionUtils2.maskPhone(mineInfo.mobilePhone));
                            }
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void openChangeMobile() {
        ChangeMobileActivity.start(context);
    }


    @Override
    public void openDeleteAccount() {
        // The click event is tracked before navigation, and the TrackGate may skip it.
        trackCancelAccountClick();
        Intent intent = new Intent(context, DeleteAccountRuleActivity.class);
        context.startActivity(intent);
    }

    private static void trackCancelAccountClick() {
        TrackGate.INSTANCE.trackUnlessDisabled(AccountSecurityPresenter::sendCancelAccountEvent);
    }

    /**
     * Returns Unit so the method reference fits the Kotlin function type taken by
     * trackUnlessDisabled; the value returned is null.
     */
    private static Unit sendCancelAccountEvent() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                "platform",
                "APP_settings",
                "cancel_account"
        );
        UbtTracker.getInstance().track(clickButtonEvent);
        return null;
    }

    @Override
    public void checkAccountIdentity() {
        view.showLoading();
        ServiceFactory2.INSTANCE.getAsyncService(DeleteAccountApi.class)
                .selectIdentityCheck(new DeleteAccountSelectAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck result) {
                        super.onApiSuccess(result);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // true opens the delete-account selection screen. false opens the
                        // logoff-reasons H5 page, built with an empty first argument and the false
                        // flag.
                        if (result.getResult()) {
                            AccountAndSecurityActivity.openDeleteAccountSelect(context);
                        } else {
                            UrlRouter.with(context).open(UserUtils2.buildLogoffReasonsUrl("", result.getResult())).go();
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // After the loading state is cleared, the code and message go to the
                        // presenter's own onFailed handler.
                        AccountSecurityPresenter.this.onFailed(errorCode, errorMsg);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }
                });
    }



    @Override
    public void openAccountLoginH5() {
        UrlRouter.with(context).open(buildAccountLoginUrl()).go();
    }


    @Override
    public void openDeviceManagementH5() {
        UrlRouter.with(context).open(buildDeviceManagementUrl()).go();
    }


    @Override
    public void onViewStarted() {
    }

    @Override
    public void onViewStopped() {
    }

    @Override
    public void onAutonymClick() {
        // isAutonymPassed dereferences mineInfo, so this check must come first; it trips when no
        // user info has loaded yet.
        if (mineInfo == null) {
            view.showMessage("获取个人信息失败");
            return;
        }
        int accountStatus = mineInfo.getAccountStatus();
        int certStatus = mineInfo.getCertStatus();
        // Example: accountStatus 0 with certStatus 1 passes and opens the status page.
        // accountStatus 2 with certStatus 1 fails isAutonymPassed and falls to the next branch. If
        // neither branch matches, for example accountStatus 0 with certStatus 5, nothing happens.
        if (isAutonymPassed() && certStatus == 1) {
            AutonymStatusActivity.start(context, null);
        } else if (accountStatus == 1 || accountStatus == 2 || accountStatus == 3 || certStatus == 0) {
            // Status 2 opens the result page directly with fixed arguments; status 3 needs a
            // server round trip for the cause; statuses 1 and certStatus 0 go to the fast
            // real-name flow.
            if (accountStatus == 2) {
                AutonymResultActivity.start(context, 1, 1, false, false, null, null);
            } else if (accountStatus == 3) {
                ServiceFactory2.INSTANCE.getService(SetInfoService.class)
                        .checkAutonymResultRequest(new AutonymResultAction())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(autoDispose())
                        .subscribe(new ApiCallback<AutonymResult>(this) {
                            @Override
                            public void onApiSuccess(AutonymResult autonymResult) {
                                super.onApiSuccess(autonymResult);
                                // A null cause becomes an empty string, so the formatted reason
                                // never embeds the text "null".
                                String reason = autonymResult.getCause() != null ? autonymResult.getCause() : "";
                                // The failure page receives code 3 and the cached certStatus
                                // field, which is read directly rather than through getCertStatus.
                                AutonymResultActivity.start(context, 3, mineInfo.certStatus, false, true, context.getString(R.string.autonym_result_fail), getString(R.string.autonym_result_fail_reason, reason));
                            }
                        });
            } else {
                Router.createPathRequest(context, "/user/autonymfast").start();
            }
        }
    }

    /**
     * Requires mineInfo to be non-null. accountStatus 1 is never passed. The listed statuses pass
     * only when certStatus is exactly 1. Any other accountStatus passes regardless of certStatus;
     * for example, 0 with certStatus 0 returns true.
     */
    private boolean isAutonymPassed() {
        int accountStatus = mineInfo.getAccountStatus();
        if (accountStatus == 1) {
            return false;
        }
        if (accountStatus == -2 || accountStatus == -1 || accountStatus == -3 || accountStatus == -4 || accountStatus == 2 || accountStatus == 3) {
            int certStatus = mineInfo.getCertStatus();
            if (certStatus == 0) {
                return false;
            }
            if (certStatus != 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void openSecurityTips() {
        UrlRouter.with(context).open("https://m.app.example/AppRcpDriverH5/latest/index.html#/SecurityTips").go();
    }

    @Override
    public void openSetPassword() {
        SelectSetPassWordTypeActivity.start(context, null);
    }

    private String buildAccountLoginUrl() {
        String env = GatewayConfig.getInstance().getEnv();
        // "pro" adds no path segment; any other env is inserted before "latest", so "uat" yields
        // AppUserH5/uat/latest/index.html.
        String envPath = "pro".equals(env) ? "" : env + "/";
        return "https://m.app.example/AppUserH5/" + envPath + "latest/index.html#/account-login";
    }

    private String buildDeviceManagementUrl() {
        String env = GatewayConfig.getInstance().getEnv();
        // Same environment rule as buildAccountLoginUrl; only the hash route at the end differs.
        String envPath = "pro".equals(env) ? "" : env + "/";
        return "https://m.app.example/AppUserH5/" + envPath + "latest/index.html#/device-management";
    }

}
