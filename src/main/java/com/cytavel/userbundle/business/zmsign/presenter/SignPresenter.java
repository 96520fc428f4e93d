/*
 * Runs the default Alipay sign and unsign flow. sign2 and unsign show loading and call overridable
 * request methods, whose responses are observed on the main thread and passed to overridable
 * callback factories. A successful sign opens the returned sign parameters in Alipay and finishes,
 * leaving the outcome to the return deep link. Failures and unsign outcomes are reported at once
 * through notifyResult, which fetches the caller's callback from the view. onDestroy clears the
 * view, and every response handler checks isDestroy first.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.userbundle.business.zmsign.AlipayLauncher;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.business.zmsign.model.ZmsignService;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPaySignRequest;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SignPresenter extends TokenInvalidPresenter implements SignContract {

    /**
     * Protected so subclass callbacks can use it. It is null after onDestroy.
     */
    protected SignContract.SignView view;

    public SignPresenter(Context context, SignView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void sign2(String sceneType) {
        view.showLoading();
        requestSign(sceneType);
    }

    protected void requestSign(String sceneType) {
        AliNoPwdPaySignRequest request = new AliNoPwdPaySignRequest();
        // SIGN_URL is where Alipay sends the user back with the status and code that
        // handleSchemeUrl checks.
        request.setAliPayReturnUrl(SignContract.SIGN_URL);
        request.setSceneType(sceneType);
        ServiceFactory2.create(ZmsignService.class).sign(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSignCallback());
    }

    protected ApiCallback<String> createSignCallback() {
        return new ApiCallback<String>() {
            @Override
            public void onApiSuccess(String result) {
                if (isDestroy()) {
                    return;
                }

                view.hideLoading();
                // The result is appended unchanged after the sign_params prefix.
                AlipayLauncher.openAlipaySign(context, result);
                view.finish();
            }

            @Override
            public void onApiFailed(int errCode, String errDesc) {
                if (isDestroy()) {
                    return;
                }

                onFailed(errCode, errDesc);
                // The failure is reported before finish, while the callback can still be reached
                // through the view.
                notifyResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    @Override
    public void unsign(String sceneType) {
        view.showLoading();
        requestUnsign(sceneType);
    }

    @Override
    public void notifyResult(boolean success) {
        // Only the success path uses this form, so the null failure type is never passed to
        // onFailure here.
        notifyResult(success, null);
    }

    @Override
    public void notifyResult(boolean success, SignActivity.Callback.FailureType failureType) {
        SignActivity.Callback callback = view.onAdvertFinished();
        // Without a callback the outcome is dropped.
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure(failureType);
            }
        }
    }

    protected void requestUnsign(String sceneType) {
        AliNoPwdPayUnSignRequest request = new AliNoPwdPayUnSignRequest();
        request.setSceneType(sceneType);
        ServiceFactory2.create(ZmsignService.class).unSign(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createUnsignCallback());
    }

    protected ApiCallback<Object> createUnsignCallback() {
        return new ApiCallback<Object>() {
            @Override
            public void onApiSuccess(Object result) {
                if (isDestroy()) {
                    return;
                }

                view.hideLoading();
                // Unsign has no Alipay round trip, so success is reported right away.
                notifyResult(true);
                view.finish();
            }

            @Override
            public void onApiFailed(int errCode, String errDesc) {
                if (isDestroy()) {
                    return;
                }

                onFailed(errCode, errDesc);
                notifyResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the superclass teardown. Late responses see isDestroy and return before
        // touching view.
        view = null;
    }
}
