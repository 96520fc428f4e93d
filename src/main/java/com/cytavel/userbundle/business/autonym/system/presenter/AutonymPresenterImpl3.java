/*
 * Drives the full real-name verification screen. setParams stores the launch options, and
 * startAuth fetches an order string and runs the Alipay grant. The returned auth code is checked
 * by AliService.aliCheck together with the stored source and face-auth flag. A passed check, or a
 * face verification the check asks for, goes through handleCertSuccess. That method fans the
 * result out as local broadcasts, an AutonymHelper result, a CertStatusHolder status and an
 * optional redirect to desUrl, then closes every activity in ActivityStack. Other check failures
 * show a dialog or run notifyCertFailed, which reports status 2 by broadcast, CertStatusHolder and
 * redirect before closing the stack.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hello.rover.R;
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;
import com.cytavel.paybundle.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.observer.ApiObserver;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.router.Router;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.system.callback.AutonymCallback;
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction;
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo;
import com.cytavel.userbundle.business.login.api.UserLoginApi;
import com.cytavel.userbundle.hybrid.CertStatusHolder;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymPresenterImpl3 extends TokenInvalidPresenter implements AutonymPresenter2 {
    /**
     * Set to null in onDestroy. The face-auth callbacks test for null before using it.
     */
    private AutonymPresenter2.AutonymView view;
    /**
     * Compared with the AutonymFastActivity open-type constants. It decides whether the subtitle
     * result broadcast is sent and what the isCertStatus extra holds.
     */
    private int openType;
    private boolean autonymChanged;
    /**
     * Used as the extra name of the completed broadcast and as the AutonymHelper result key. It is
     * released in onDestroy.
     */
    private String callbackKey;
    private CertScope certScope;
    private int adSource;
    private String desUrl;
    private String source;
    private boolean backToFrom;
    private boolean showPlatformHint;
    /**
     * Forwarded into both the aliCheck action and the face-auth action.
     */
    private boolean needFaceAuth;

    public AutonymPresenterImpl3(Context context, AutonymView view) {
        super(context, view);
        this.view = view;
    }

    /**
     * Must be called before startAuth or openAutonymPage. Until then every field keeps its zero,
     * false or null default.
     */
    @Override
    public void setParams(int openType, boolean autonymChanged, String callbackKey, CertScope certScope, int adSource,
                          String desUrl, String source, boolean backToFrom, boolean showPlatformHint, boolean needFaceAuth) {
        this.openType = openType;
        this.autonymChanged = autonymChanged;
        this.callbackKey = callbackKey;
        this.certScope = certScope;
        this.adSource = adSource;
        this.desUrl = desUrl;
        this.source = source;
        this.backToFrom = backToFrom;
        this.showPlatformHint = showPlatformHint;
        this.needFaceAuth = needFaceAuth;
    }

    /**
     * Shared by the direct aliCheck success and the face-auth result, so both paths end with the
     * same notifications.
     */
    private void handleCertSuccess() {
        view.hideLoading();
        notifyCertSuccess();
    }

    /**
     * Failure status 2 is broadcast, stored and dispatched, and the destination page opened,
     * before the activity stack is closed; the cast below assumes context is an Activity.
     */
    private void notifyCertFailed() {
        sendCertBroadcast(context, callbackKey, 2);
        CertStatusHolder.getInstance().setCertStatus(2);
        CertStatusHolder.getInstance().invoke();
        // The redirect is skipped when desUrl is empty or the activity is already finishing. The
        // stack is closed in either case.
        if (context != null && CollectionUtils2.isNotEmpty(desUrl)) {
            if (!((Activity) context).isFinishing()) {
                Router.createUrlRequest(context, desUrl)
                        .putExtra("certStatus", 2)
                        .start();
            }
        }
        ActivityStack.getInstance().finishAll();
    }

    private void notifyCertSuccess() {
        // The result broadcast with value 1 is sent only when the screen was launched with the
        // subtitle open type.
        if (openType == AutonymFastActivity.openTypeSubtitle) {
            Intent intent = new Intent("com.cytavel.userbundle.autonym.result");
            intent.putExtra("autonymResult", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        // Receivers of the change action hear about it only when the caller flagged the autonym as
        // changed.
        if (autonymChanged) {
            Intent intent = new Intent("com.cytavel.autonym.change");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        // Receivers of the completed broadcast read 0 here and 2 from notifyCertFailed under the
        // callback key.
        sendCertBroadcast(context, callbackKey, 0);
        if (showPlatformHint) {
            view.showMessage(context.getString(R.string.user_str_autonym_success));
        }
        AutonymHelper.notifyResult(callbackKey, 0, 1);
        if (context != null && CollectionUtils2.isNotEmpty(desUrl)) {
            Router.createUrlRequest(context, desUrl)
                    .putExtra("certStatus", 0)
                    .start();
        }
        CertStatusHolder.getInstance().setCertStatus(0);
        CertStatusHolder.getInstance().invoke();
        // The activity stack is closed last, after every broadcast, the result call and the
        // redirect have been issued with the still-open context.
        ActivityStack.getInstance().finishAll();
    }

    /**
     * The callback key itself is the extra name, so a receiver reads the status with the same key
     * it was given.
     */
    public void sendCertBroadcast(Context context, String callbackKey, int autonymStatus) {
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        intent.putExtra(callbackKey, autonymStatus);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    private void startGrantAuth(AuthInfo authInfo) {
        // Loading is hidden before the grant UI opens. A refused grant leaves the screen as it is
        // and sends no result.
        view.hideLoading();
        if (authInfo != null && !TextUtils.isEmpty(authInfo.getInfoStr())) {
            AuthOrderInfo authOrderInfo = new AuthOrderInfo();
            authOrderInfo.setOrderInfo(authInfo.getInfoStr());

            AliAuthAgentGrantStatus grantStatus = new AliAuthAgentGrantStatus(context);
            grantStatus.startGrantAuthRequest(authOrderInfo, new IAuthGrantListener() {
                @Override
                public void grantSuccess(AliAuthResultModel authResultModel) {
                    checkAlipayAccount(authResultModel.getAuthCode());
                }

                @Override
                public void grantFail(AliAuthResultModel authResultModel) {
                    // do nothing
                }
            });
        }
    }

    @Override
    public void startAuth() {
        // Neither observer overrides onApiFailed, so request failures are left to ApiObserver,
        // which receives this presenter. On the scoped path hideLoading runs both in onApiSuccess
        // and again in startGrantAuth.
        view.showLoading();
        if (certScope != null && certScope != CertScope.DEFAULT) {
            ServiceFactory2.create(AutonymApi.class)
                    .submitAutonymAuth(new AutonymAuthAction(certScope.getStr()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver<AuthInfo>(this) {
                        @Override
                        public void onApiSuccess(AuthInfo authInfo) {
                            super.onApiSuccess(authInfo);
                            view.hideLoading();
                            startGrantAuth(authInfo);
                        }
                    });
        } else {
            ServiceFactory2.create(UserLoginApi.class)
                    .requestAuth(new AuthAction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver<AuthInfo>(this) {
                        @Override
                        public void onApiSuccess(AuthInfo authInfo) {
                            super.onApiSuccess(authInfo);
                            startGrantAuth(authInfo);
                        }
                    });
        }
    }

    @Override
    public void openAutonymPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("openType", openType);
        bundle.putInt("adSource", adSource);
        bundle.putString("desUrl", desUrl);
        bundle.putString("source", source);
        bundle.putBoolean("backToFrom", backToFrom);
        bundle.putBoolean("showPlatformHint", showPlatformHint);
        bundle.putBoolean("needFaceAuth", needFaceAuth);

        // isCertStatus is false for the default open type, mirrors autonymChanged for the
        // cert-status type, and is left out for any other type.
        if (openType == AutonymFastActivity.openTypeDefault) {
            bundle.putBoolean("isCertStatus", false);
        } else if (openType == AutonymFastActivity.openTypeCertStatus) {
            bundle.putBoolean("isCertStatus", autonymChanged);
        }
        // The key is passed on only when non-empty, so the opened page gets no callbackKey extra
        // otherwise.
        if (!CollectionUtils2.isEmpty(callbackKey)) {
            bundle.putString("callbackKey", callbackKey);
        }
        AutonymActivity.start(context, bundle);
    }

    @Override
    public void onDestroy() {
        // After this, pending face-auth callbacks see a null view, and the callback key is
        // released.
        super.onDestroy();
        view = null;
        AutonymHelper.release(callbackKey);
    }

    private void checkAlipayAccount(String alipayAccount) {
        // A new loading indicator covers the check, since startGrantAuth already hid the earlier
        // one.
        view.showLoading();
        AutonymAlipayAction action = new AutonymAlipayAction(alipayAccount, source);
        action.setNeedFaceAuth(needFaceAuth);
        ServiceFactory2.create(AliService.class)
                .aliCheck(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object b) {
                        super.onApiSuccess(b);
                        // The success event is tracked after handleCertSuccess has already issued
                        // finishAll.
                        handleCertSuccess();
                        ClickButtonEvent event = new ClickButtonEvent("usr",
                                "usr_certification_options", "usr_alipay_certification_succ");
                        UbtTracker.getInstance().track(event);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        view.hideLoading();
                        // Codes 2017 and 50004 show dialogs and keep the screen open, and 2018
                        // switches to face verification. Every other code shows the error and runs
                        // the failure notifications.
                        if (errorCode == 2017) {
                            showIdCardLimitDialog();
                        } else if (errorCode == 50004) {
                            showIdImpersonalDialog();
                        } else if (errorCode == 2018) {
                            // Alipay check requires an additional face verification
                            UserFaceAuthInfoNeedLoginAction action = new UserFaceAuthInfoNeedLoginAction(null,
                                    AccountManager.getInstance().getUserInfo().getMobile(), null, "3");
                            if (!TextUtils.isEmpty(source)) {
                                action.setSource(source);
                            }
                            action.setNeedFaceAuth(needFaceAuth);
                            startFaceAuth(action);
                        } else {
                            view.showError(errorMsg);
                            notifyCertFailed();
                        }
                        // The failure event is tracked for every code, including 2018, before any
                        // face verification has run.
                        ClickButtonEvent event = new ClickButtonEvent("usr",
                                "usr_certification_options", "usr_alipay_certification_failure");
                        UbtTracker.getInstance().track(event);
                    }
                });
    }


    private void startFaceAuth(UserFaceAuthInfoNeedLoginAction action) {
        // openType is passed as its string form. Each override below tests view, which onDestroy
        // sets to null.
        AutonymHelper.Companion.startFaceAuth(context, String.valueOf(openType), action, new AutonymCallback() {
            @Override
            public void onAuthReset() {
                super.onAuthReset();
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onRealNameChecked(String realName, String idCard) {
                super.onRealNameChecked(realName, idCard);
                if (view != null) {
                    // An empty idCard falls back to the generic failed text; otherwise the idCard
                    // value itself is shown. The failed callback below uses the same rule.
                    view.showMessage(CollectionUtils2.isEmpty(idCard) ? getString(R.string.autonym_failed) : idCard);
                }
            }

            @Override
            public void onRealNameFailed(String realName, String idCard) {
                super.onRealNameFailed(realName, idCard);
                if (view != null) {
                    view.showMessage(CollectionUtils2.isEmpty(idCard) ? getString(R.string.autonym_failed) : idCard);
                }
            }

            @Override
            public void onFaceAuthResult(LoginFaceAuthInfo info) {
                super.onFaceAuthResult(info);
                if (view == null) {
                    return;
                }
                // A completed face verification counts as certification success and tracks the
                // same success event as a passed aliCheck.
                handleCertSuccess();
                ClickButtonEvent event = new ClickButtonEvent("usr",
                        "usr_certification_options", "usr_alipay_certification_succ");
                UbtTracker.getInstance().track(event);
            }
        });
    }


    private void showIdCardLimitDialog() {
        IDialogContentProvider.ContentOptions contentOptions = new IDialogContentProvider.ContentOptions();
        contentOptions.setMessage(this.getString(R.string.user_associated_account));
        contentOptions.setTitleResId(0);
        // The button tracks its click and opens the accounts page. It neither dismisses the dialog
        // nor finishes the activity.
        contentOptions.setClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                trackAccountsExceededClick();
                String accountsUrl = buildAccountsUrl();
                if (context != null) {
                    UrlRouter.with(context)
                            .url(accountsUrl)
                            .start();
                }
            }
        });
        new HMUIDialogHelper.Builder06(context)
                .setMessage(this.getString(R.string.autonym_failed))
                .setTitle(this.getString(R.string.autonym_result_fail_idcard_limited))
                .setImage(Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.user_auth_numbers_beyond_failed)))
                .setCancelable(true)
                .addButton(contentOptions).build()
                .show();
        // The expose event is tracked once for each time the dialog is shown.
        trackAccountsExceededExpose();
    }

    private void showIdImpersonalDialog() {
        IDialogContentProvider.ContentOptions options = new IDialogContentProvider.ContentOptions();
        options.setMessage(getString(R.string.confirm));
        options.setTitleResId(0);
        options.setClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (context != null) {
                    openAutonymPage();
                    HMUIDialogHelper.dismiss(v);
                }
            }
        });
        // The dialog is not cancelable, so the confirm button is its exit. With a non-null
        // context, that button reopens the autonym page and then dismisses the dialog.
        new HMUIDialogHelper.Builder06(context)
                .setTitle(this.getString(R.string.user_autonym_id_impersonal))
                .setCancelable(false)
                .addButton(options).build()
                .show();
    }

    private String buildAccountsUrl() {
        String env = GatewayConfig.getInstance().getEnv();
        // For env "pro" no segment is added. Any other env, say "test", is inserted with a
        // trailing slash before "latest/".
        return "https://m.app-portal.example/AppAuthH5/" + (!"pro".equals(env) ? env + "/" : "") + "latest/index.html#/accounts/";
    }

    private void trackAccountsExceededExpose() {
        com.cytavel.hiubt.event.ExposeEvent exposeEvent = new com.cytavel.hiubt.event.ExposeEvent("usr",
                "usr_certification_options", "usr_alipay_accounts_exceeded", "usr_alipay_accounts_exceeded", 1);
        UbtTracker.getInstance().track(exposeEvent);
    }

    private void trackAccountsExceededClick() {
        ClickButtonEvent event = new ClickButtonEvent("usr",
                "usr_certification_options", "usr_alipay_accounts_exceeded_click");
        UbtTracker.getInstance().track(event);
    }
}
