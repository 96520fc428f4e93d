/*
 * Declares the presenter operations SignActivity drives, the view it exposes, and the three return
 * deep links. SignActivity reduces incoming data URIs to scheme, host and path and compares them
 * with these constants. Presenters send the constants to the backend as return URLs.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.userbundle.business.zmsign.SignActivity;

public interface SignContract extends PresenterLifecycle {

    String SCHEME_PREFIX = "cytavel://sign.cytavel.com/";
    /**
     * 免密支付签约后跳回的scheme
     */
    String SIGN_URL = SCHEME_PREFIX + "sign";
    /**
     * 代扣签约成功后跳回的scheme
     */
    String PAY_SIGN_SUCCESS_URL = SCHEME_PREFIX + "paysign/success";
    /**
     * 支付宝绑卡失败时提供的跳回URL
     */
    String PAY_SIGN_FAIL_URL = SCHEME_PREFIX + "paysign/fail";

    void sign2(String sceneType);

    void unsign(String sceneType);

    void notifyResult(boolean success);

    /**
     * failureType is null when called through the single-argument form.
     */
    void notifyResult(boolean success, SignActivity.Callback.FailureType failureType);


    interface SignView extends MvpView, ContextView, AlertView2, ActivityView {

        /**
         * May return null; presenters then skip reporting.
         */
        SignActivity.Callback onAdvertFinished();

        @Override
        void finish();
    }
}
