/*
 * Runs a real-name check through an Alipay grant, with toasts as its only UI. init stores the
 * context, callback key and cert scope. startAuth then fetches an order string from one of two
 * backend endpoints and hands it to AliAuthAgentGrantStatus. When the grant succeeds, the returned
 * auth code goes to AliService.aliCheck. Each outcome after the order request is reported through
 * AutonymHelper.notifyResult under the stored callback key. init must run before startAuth, since
 * every later step reads the fields it sets.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;
import com.cytavel.networking.http.core.observer.ApiObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction;
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.business.login.api.UserLoginApi;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AliAuthGrantPresenter {
    /**
     * All three fields stay null until init runs. The async callbacks read them when they fire, so
     * calling init again while a request is in flight changes the key the result is reported
     * under.
     */
    private Context context;
    private String callbackKey;
    private CertScope certScope;

    public void init(Context context, String callbackKey, CertScope certScope) {
        this.context = context;
        this.callbackKey = callbackKey;
        this.certScope = certScope;
    }

    public void startAuth() {
        // A null or DEFAULT scope goes to the generic login auth request. Any other scope sends
        // its string form to the autonym endpoint. Both branches feed the same startGrantAuth.
        if (certScope != null && certScope != CertScope.DEFAULT) {
            ServiceFactory2.create(AutonymApi.class)
                    .submitAutonymAuth(new AutonymAuthAction(certScope.getStr()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<AuthInfo>() {
                        @Override
                        public void onApiSuccess(AuthInfo authInfo) {
                            super.onApiSuccess(authInfo);
                            startGrantAuth(authInfo);
                        }

                        @Override
                        public void onApiFailed(int errorCode, String errorMsg) {
                            super.onApiFailed(errorCode, errorMsg);
                            // A request failure stops the flow after the toast. notifyResult is
                            // reached only from the grant and check steps.
                            HMUIToast.toast(context, errorMsg);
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
                            startGrantAuth(authInfo);
                        }

                        @Override
                        public void onApiFailed(int errorCode, String errorMsg) {
                            super.onApiFailed(errorCode, errorMsg);
                            HMUIToast.toast(context, errorMsg);
                        }
                    });
        }
    }


    private void startGrantAuth(AuthInfo authInfo) {
        // A null AuthInfo or an empty order string ends the flow here, with no toast and no
        // notifyResult call.
        if (authInfo != null && !TextUtils.isEmpty(authInfo.getInfoStr())) {
            AuthOrderInfo authOrderInfo = new AuthOrderInfo();
            authOrderInfo.setOrderInfo(authInfo.getInfoStr());

            AliAuthAgentGrantStatus grantStatus = new AliAuthAgentGrantStatus(context);
            grantStatus.startGrantAuthRequest(authOrderInfo, new IAuthGrantListener() {
                @Override
                public void grantSuccess(AliAuthResultModel authResultModel) {
                    // The grant's auth code becomes the first AutonymAlipayAction argument. The
                    // second argument is always the empty string on this path.
                    checkAlipayAccount(authResultModel.getAuthCode());
                }

                @Override
                public void grantFail(AliAuthResultModel authResultModel) {
                    markGrantRejected();
                }
            });
        }
    }

    private void checkAlipayAccount(String alipayAccount) {
        ServiceFactory2.create(AliService.class)
                .aliCheck(new AutonymAlipayAction(alipayAccount, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        markAutonymSuccess();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        // The toast comes before the failure result is sent, so the user sees the
                        // server message whatever the result listener does.
                        HMUIToast.toast(context, errorMsg);

                        markAutonymFailed();
                    }
                });
    }

    /**
     * The flag pairs differ by path: (0, 1) after aliCheck succeeds, (0, 0) after it fails, and
     * (1, 0) when grantFail fires.
     */
    private void markAutonymSuccess() {
        AutonymHelper.notifyResult(callbackKey, 0, 1);
    }

    private void markAutonymFailed() {
        AutonymHelper.notifyResult(callbackKey, 0, 0);
    }

    private void markGrantRejected() {
        AutonymHelper.notifyResult(callbackKey, 1, 0);
    }

}
