/*
 * Binds an Alipay authorization to the signed-in user and reports the outcome to a caller-supplied
 * AlipayAuthListener. startAuth stores the listener and fetches an order string from the backend.
 * startAlipayAuth passes that string to the ALIPAY platform obtained from HelloThirdPartyAuth. The
 * auth code the platform returns is sent, with the current user's GUID, to
 * AliService.bindAlipayAuthId. A successful bind is the only path to onAuthSuccess. A failed
 * request, a failed platform auth or a failed bind each reach onAuthFailed with an integer code.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.alipayauth.base.AliPayPlatform;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.observer.ApiObserver;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.listener.AuthListener;
import com.cytavel.user.service.services.alipayauth.listener.AlipayAuthListener;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.BindAliPayIdAction;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.business.login.api.UserLoginApi;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AliPayAuthPresenter {
    private Context context;
    /**
     * Replaced on every startAuth call, so an earlier call that is still running reports to the
     * newest listener. It is null-checked before each use.
     */
    private AlipayAuthListener resultListener;
    private CertScope certScope;

    /**
     * The context is kept for the platform auth call, and certScope selects the first request in
     * startAuth.
     */
    public AliPayAuthPresenter(Context context, CertScope certScope) {
        this.context = context;
        this.certScope = certScope;
    }

    public void startAuth(AlipayAuthListener authResultListener) {
        resultListener = authResultListener;
        // A specific cert scope uses the autonym auth request, otherwise the default auth request
        if (certScope != null && certScope != CertScope.DEFAULT) {
            ServiceFactory2.create(AutonymApi.class)
                    .submitAutonymAuth(new AutonymAuthAction(certScope.getStr()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<AuthInfo>() {
                        @Override
                        public void onApiSuccess(AuthInfo authInfo) {
                            super.onApiSuccess(authInfo);
                            startAlipayAuth(authInfo);
                        }

                        @Override
                        public void onApiFailed(int errorCode, String errorMsg) {
                            // Request failures go straight to the listener with the server's code
                            // and message.
                            if (resultListener != null) {
                                resultListener.onAuthFailed(errorCode, errorMsg);
                            }
                        }
                    });
        } else {
            ServiceFactory2.create(UserLoginApi.class)
                    .requestAuth(new AuthAction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<AuthInfo>() {
                        @Override
                        public void onApiSuccess(AuthInfo authInfo) {
                            super.onApiSuccess(authInfo);
                            startAlipayAuth(authInfo);
                        }

                        @Override
                        public void onApiFailed(int errorCode, String errorMsg) {
                            if (resultListener != null) {
                                resultListener.onAuthFailed(errorCode, errorMsg);
                            }
                        }
                    });
        }
    }


    private void startAlipayAuth(AuthInfo authInfo) {
        // Proceeds only with a non-empty order string and a registered ALIPAY platform. Otherwise
        // no listener method is called.
        if (authInfo != null && !TextUtils.isEmpty(authInfo.getInfoStr())) {
            AliPayPlatform authPlatform = HelloThirdPartyAuth.getTargetPlatform("ALIPAY");
            if (authPlatform != null) {
                AliPayAuthInfo alipayAuthInfo = new AliPayAuthInfo();
                alipayAuthInfo.setOrderInfo(authInfo.getInfoStr());
                authPlatform.startAuth(context, alipayAuthInfo, new AuthListener() {
                    @Override
                    public void onSuccess(Object authResponse) {
                        // The response is cast to AliAuthResultModel. A null response reaches
                        // handleAuthResult and stops there without a listener call.
                        handleAuthResult((AliAuthResultModel) authResponse);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Platform codes arrive as strings. A numeric code such as "4000" becomes
                        // 4000, while a non-numeric or null code keeps the -1 default because the
                        // parse exception is swallowed.
                        int errorResultCode = -1;
                        try {
                            errorResultCode = Integer.parseInt(errorCode);
                        } catch (Exception ex) {
                        }
                        if (resultListener != null) {
                            resultListener.onAuthFailed(errorResultCode, errorMsg);
                        }
                    }

                    private void handleAuthResult(AliAuthResultModel aliAuthResult) {
                        if (aliAuthResult != null) {
                            bindAlipayAuthId2(aliAuthResult.getAuthCode());
                        }
                    }
                });
            }
        }
    }

    private void bindAlipayAuthId2(String authId) {
        // The bind carries three values: the auth code, the GUID of the user held by
        // AccountManager at call time, and a fixed "1" as the third field.
        ServiceFactory2.create(AliService.class)
                .bindAlipayAuthId(new BindAliPayIdAction(authId, AccountManager.getInstance().getUserInfo().getUserGuid(), "1"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object authResponse) {
                        super.onApiSuccess(authResponse);
                        if (resultListener != null) {
                            resultListener.onAuthSuccess();
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        if (resultListener != null) {
                            resultListener.onAuthFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

}
