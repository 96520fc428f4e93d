/*
 * Drives real-name verification: it validates the entered name and ID, picks one of three server
 * calls by openType, and falls back to face authentication when the server answers with one
 * particular error code. Results end either in onAutonymSuccess or in failure handling.
 * onAutonymSuccess broadcasts status 0 under callbackKey, updates CertStatusHolder, optionally
 * opens desUrl and closes the ActivityStack; failure handling broadcasts status 2 and shows an
 * error. initData must run first: it stores the launch parameters, sets up the view and loads the
 * interception switch that onPersonAutonym reads. onDestroy drops the view and releases
 * callbackKey.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.util.CarNoValidator;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.router.Router;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymAction;
import com.cytavel.userbundle.account.model.api.AutonymRenameAction;
import com.cytavel.userbundle.account.model.api.NewAutonymAction;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.system.callback.AutonymCallback;
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper;
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction;
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.hybrid.CertStatusHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymPresenterImpl extends TokenInvalidPresenter implements AutonymFastPresenter {
    /**
     * Set to null in onDestroy; callbacks that arrive later check it before touching the UI.
     */
    private AutonymFastPresenter.AutonymFastView view;

    private int openType;
    private String name, originalName, certificateTypeName, personalId;
    private String desUrl;
    private String source;
    private boolean isCertStatus;
    /**
     * Server error codes, not Android request codes: 2018 from sysCheck and 2019 from
     * autonymRename trigger the face-auth fallback.
     */
    private final int REQUEST_FACE_AUTH_CODE = 2018;
    private final int REQUEST_FACE_AUTH_CODE_NEW = 2019;
    private Boolean showPlatformHint;
    /**
     * Stays -1 until initData supplies the type chosen by the caller.
     */
    private int certificateType = -1;

    private String callbackKey;

    private EasyBikeDialog faceAuthNoticeDialog = null;

    /**
     * Scene values handed to face auth: "3" on the sysCheck path, "4" on the rename path.
     */
    private final String REQUEST_FACE_AUTH_AUTONYM_SCENE = "3";
    private final String REQUEST_RENAME_FACE_AUTH_AUTONYM_SCENE = "4";

    private boolean needFaceAuth;

    /**
     * Loaded from the config center in initDynamicConfig and false unless that switch is on.
     */
    private boolean isIntercept = false;

    public AutonymPresenterImpl(Context context, AutonymFastPresenter.AutonymFastView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void initData(int openType, boolean isCertStatus, String callbackKey, String originalName, String personalId,
                         String desUrl, String source, Boolean showPlatformHint, String certificateTypeName, int certificateType, boolean needFaceAuth) {
        this.isCertStatus = isCertStatus;
        this.openType = openType;
        this.callbackKey = callbackKey;
        this.originalName = originalName;
        this.personalId = personalId;
        this.desUrl = desUrl;
        this.source = source;
        this.showPlatformHint = showPlatformHint;
        this.certificateTypeName = certificateTypeName;
        this.certificateType = certificateType;
        this.needFaceAuth = needFaceAuth;
        // Submit starts disabled whenever isCertStatus is true.
        view.setSubmitEnabled(!isCertStatus);
        if (openType == AutonymFastActivity.openTypeRename) {
            // 如果是改名，则默认回显原来的值
            view.showSubmitResult(originalName, personalId);
        }
        if (openType == AutonymFastActivity.openTypeOldSys) {
            view.showPersonAuthPage();
        }
        // Runs last, so isIntercept is only settled once initData has returned.
        initDynamicConfig();
    }


    /**
     * Checks run in order and stop at the first failure: empty name, empty card ID, then the
     * card-number format. The format check is skipped for renames, whose request sends only the
     * name. For example, name "A" with card "" shows autonym_carno_empty, and no request is made.
     */
    @Override
    public void onAutonymSubmit(String name, String cardId) {
        if (TextUtils.isEmpty(name)) {
            view.showError(getString(R.string.autonym_name_empty));
            return;
        }
        if (TextUtils.isEmpty(cardId)) {
            view.showError(getString(R.string.autonym_carno_empty));
            return;
        }
        if (openType != AutonymFastActivity.openTypeRename && !CarNoValidator.isValid(cardId)) {
            view.showError(getString(R.string.autonym_carno_error));
            return;
        }
        // Stored for showSuccessActivity, which puts it into the realName broadcast.
        this.name = name;
        view.showLoading();

        if (openType == AutonymFastActivity.openTypeOldSys) {
            AutonymAction autonymAction = new AutonymAction(name, cardId, source, true);
            autonymAction.setNeedFaceAuth(needFaceAuth);
            // Each branch observes its result on the main thread, because the handlers below
            // update the view.
            ServiceFactory2.INSTANCE.create(AliService.class)
                    .oldSysCheck(autonymAction)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>(this) {
                        @Override
                        public void onApiSuccess(Object o) {
                            super.onApiSuccess(o);
                            onAutonymSuccess();
                        }

                        @Override
                        public void onApiFailed(int errorCode, String errorMsg) {
                            super.onApiFailed(errorCode, errorMsg);
                            onAutonymFailure();
                        }
                    });
        } else if (openType == AutonymFastActivity.openTypeRename) {
            // 实名改名的接口处理
            final AutonymRenameAction autonymAction = new AutonymRenameAction(name);
            autonymAction.setNeedFaceAuth(needFaceAuth);
            ServiceFactory2.INSTANCE.create(AliService.class)
                    .autonymRename(autonymAction)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onApiSuccess(Object o) {
                            super.onApiSuccess(o);
                            onAutonymSuccess();
                        }

                        @Override
                        public void onApiFailed(int errorCode, String errorMsg) {
                            // REQUEST_FACE_AUTH_CODE_NEW sends rename into face auth with scene "4" and no
                            // card ID.
                            if (errorCode == REQUEST_FACE_AUTH_CODE_NEW) {
                                // The token comes from the current account, so a signed-in account
                                // is needed when this code path runs.
                                UserFaceAuthInfoNeedLoginAction faceAuthInfoNeedLoginAction = new UserFaceAuthInfoNeedLoginAction(name, AccountManager.getInstance().getAccountInfo().getToken(), null, REQUEST_RENAME_FACE_AUTH_AUTONYM_SCENE);
                                faceAuthInfoNeedLoginAction.setNeedFaceAuth(needFaceAuth);
                                if (!TextUtils.isEmpty(source)) {
                                    faceAuthInfoNeedLoginAction.setSource(source);
                                }
                                requestFaceAuth(faceAuthInfoNeedLoginAction);
                            } else {
                                // Any other code goes to onFailed, which hides loading and shows
                                // either an alert or the result page.
                                onFailed(errorCode, errorMsg);
                            }
                        }
                    });
        } else {
            // Default path for every openType other than old-system and rename.
            NewAutonymAction autonymAction = new NewAutonymAction(name,
                    cardId, source);
            autonymAction.setNeedFaceAuth(needFaceAuth);
            ServiceFactory2.INSTANCE.create(AliService.class)
                    .sysCheck(autonymAction)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onApiSuccess(Object o) {
                            super.onApiSuccess(o);
                            onAutonymSuccess();

                            // Success is tracked after onAutonymSuccess has already run
                            // showSuccessActivity.
                            ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_certification_idCard_succ");
                            UbtTracker.getInstance().track(clickButtonEvent);
                        }

                        @Override
                        public void onApiFailed(int errorCode, String errorMsg) {
                            if (errorCode == REQUEST_FACE_AUTH_CODE) {
                                // 进行人脸识别
                                UserFaceAuthInfoNeedLoginAction faceAuthInfoNeedLoginAction = new UserFaceAuthInfoNeedLoginAction(name,
                                        AccountManager.getInstance().getAccountInfo().getToken(), cardId, REQUEST_FACE_AUTH_AUTONYM_SCENE);
                                if (!TextUtils.isEmpty(source)) {
                                    faceAuthInfoNeedLoginAction.setSource(source);
                                }
                                faceAuthInfoNeedLoginAction.setNeedFaceAuth(needFaceAuth);
                                requestFaceAuth(faceAuthInfoNeedLoginAction);
                            } else {
                                onFailed(errorCode, errorMsg);
                                // Status 2 reaches CertStatusHolder only on this sysCheck failure;
                                // the old-system and rename branches leave the holder unchanged
                                // when they fail.
                                CertStatusHolder.getInstance().setCertStatus(2);
                                CertStatusHolder.getInstance().invoke();

                                ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_certification_idCard_failure");
                                UbtTracker.getInstance().track(clickButtonEvent);
                            }
                        }
                    });
        }
    }

    /**
     * 请求人脸识别
     */
    private void requestFaceAuth(UserFaceAuthInfoNeedLoginAction faceAuthInfoNeedLoginAction) {
        // openType is passed as text. Each callback calls super first and then checks view,
        // because the face-auth flow may report back after onDestroy has set it to null.
        AutonymHelper.Companion.startFaceAuth(context, String.valueOf(openType), faceAuthInfoNeedLoginAction, new AutonymCallback() {
            @Override
            public void onAuthReset() {
                super.onAuthReset();
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onRealNameChecked(String url, String message) {
                super.onRealNameChecked(url, message);
                if (view != null) {
                    // A blank message is replaced with the generic autonym_failed text.
                    view.showMessage(CollectionUtils2.isEmpty(message) ? getString(R.string.autonym_failed) : message);
                }
            }

            @Override
            public void onRealNameFailed(String url, String message) {
                super.onRealNameFailed(url, message);
                if (view != null) {
                    view.showMessage(CollectionUtils2.isEmpty(message) ? getString(R.string.autonym_failed) : message);
                }

                // Unlike onRealNameChecked, a failed check also broadcasts status 2 through
                // onAutonymFailure.
                onAutonymFailure();

            }

            @Override
            public void onFaceAuthResult(LoginFaceAuthInfo faceAuthInfo) {
                super.onFaceAuthResult(faceAuthInfo);
                if (view == null) {
                    return;
                }

                // A null result is ignored, so loading stays visible until another callback, such
                // as onAuthReset, hides it.
                if (faceAuthInfo == null) {
                    //忽略
                    return;
                }

                onAutonymSuccess();
            }
        });
    }

    /**
     * Loading is hidden before showSuccessActivity runs, since that method ends by finishing the
     * page stack.
     */
    private void onAutonymSuccess() {
        if (view != null) {
            view.hideLoading();
        }
        showSuccessActivity(name);
    }

    /**
     * 认证失败
     */
    private void onAutonymFailure() {
        // The broadcast is skipped once the page is finishing; context is cast to Activity here,
        // so the presenter expects to be built with an Activity.
        if (context != null && !((Activity) context).isFinishing()) {
            sendCertStatusBroadcast(context, callbackKey, 2);
        }
    }

    /**
     * Two tests choose among four launch variants. isIntercept together with an Activity context
     * selects the for-result starters, and an empty callbackKey selects the starters without a
     * callback. Whenever a key exists, it is retained through AutonymHelper, and onDestroy
     * releases it.
     */
    @Override
    public void onPersonAutonym() {
        if (isIntercept && context instanceof Activity) {
            if (CollectionUtils2.isEmpty(callbackKey)) {
                AutonymPersonActivity.startForResultWithDetails((Activity) context,
                        openType,
                        originalName,
                        personalId,
                        desUrl,
                        source,
                        certificateTypeName,
                        certificateType);
            } else {
                AutonymPersonActivity.startForResultWithCallbackDetails((Activity) context,
                        openType,
                        originalName,
                        personalId,
                        desUrl,
                        source,
                        certificateTypeName,
                        certificateType);
                AutonymHelper.retain(callbackKey);
            }
        } else {
            if (CollectionUtils2.isEmpty(callbackKey)) {
                AutonymPersonActivity.startWithDetails(context,
                        openType,
                        originalName,
                        personalId,
                        desUrl,
                        source,
                        certificateTypeName,
                        certificateType);
            } else {
                // This variant passes callbackKey where the others pass originalName and
                // personalId.
                AutonymPersonActivity.startWithCallbackDetails(context,
                        openType,
                        callbackKey,
                        desUrl,
                        source,
                        certificateTypeName,
                        certificateType);
                AutonymHelper.retain(callbackKey);
            }
        }
    }

    /**
     * All broadcasts go out before ActivityStack.finishAll, in this order: the result broadcast
     * for subtitle launches, the realName change when isCertStatus is true, then the completed
     * status 0 under callbackKey. For example, a subtitle launch with isCertStatus false sends the
     * result and completed broadcasts but not the realName one.
     */
    private void showSuccessActivity(String name) {
        if (openType == AutonymFastActivity.openTypeSubtitle) {
            Intent intent = new Intent("com.cytavel.userbundle.autonym.result");
            intent.putExtra("autonymResult", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        if (isCertStatus) {
            Intent intent = new Intent("com.cytavel.autonym.change");
            intent.putExtra("realName", name);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        sendCertStatusBroadcast(context, callbackKey, 0);

        // showPlatformHint is a Boolean unboxed here, so initData must have received a non-null
        // value.
        if (showPlatformHint && view != null) {
            view.showMessage(context.getString(R.string.user_str_autonym_success));
        }

        AutonymHelper.notifyResult(callbackKey, 0, 1);

        if (CollectionUtils2.isNotEmpty(desUrl)) {
            Router.createUrlRequest(context, desUrl)
                    .putExtra("certStatus", 0)
                    .start();
        }

        // The status is set before invoke, so listeners read 0.
        CertStatusHolder.getInstance().setCertStatus(0);
        CertStatusHolder.getInstance().invoke();

        // 关闭页面堆栈
        ActivityStack.getInstance().finishAll();
    }

    /**
     * callbackKey is the extra's name, not its value, so each receiver reads the status under its
     * own key; this class sends 0 on success and 2 on failure.
     */
    public void sendCertStatusBroadcast(Context context, String callbackKey, int certStatus) {
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        intent.putExtra(callbackKey, certStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        if (view == null) {
            return;
        }
        if (context != null && !((Activity) context).isFinishing()) {
            sendCertStatusBroadcast(context, callbackKey, 2);
        }
        view.hideLoading();
        String message = TextUtils.isEmpty(errorMessage) ? getString(R.string.autonym_error) : errorMessage;
        // Code 2017 opens the result page with the ID-limit failure text and switches the view to
        // its face-auth page instead of showing an alert.
        if (errorCode == 2017) {
            AutonymResultActivity.startWithCode(context, 3, isCertStatus ? 1 : 0, false, false
                    , context.getString(R.string.autonym_failed), context.getString(R.string.autonym_result_fail_idcard_limited), errorCode);
            view.showFaceAuthPage();
        } else {
            // The alert's confirm action opens desUrl with certStatus 2, and does nothing when
            // desUrl is empty or the context is gone.
            view.showAlert(1, null, message,
                    getString(R.string.know), null, () -> {
                        if (context != null && CollectionUtils2.isNotEmpty(desUrl)) {
                            Router.createUrlRequest(context, desUrl)
                                    .putExtra("certStatus", 2)
                                    .start();
                        }
                    }, null
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        faceAuthNoticeDialog = null;
        // Releases the key that onPersonAutonym may have retained; it runs whether or not a key
        // was retained.
        AutonymHelper.release(callbackKey);
    }

    private void initDynamicConfig() {
        // The switch defaults to false, and the null check keeps isIntercept false if the config
        // yields null.
        Boolean idCardInterceptor = ConfigCenterManager.getInstance2().getModuleConfig("Platform")
                .getBoolean("id_card_interception", false);
        if (idCardInterceptor != null) {
            isIntercept = idCardInterceptor.booleanValue();
        }
    }

}
