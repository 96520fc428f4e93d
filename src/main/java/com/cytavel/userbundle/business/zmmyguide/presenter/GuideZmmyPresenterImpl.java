/*
 * Runs the deposit waiver guide. setInfo stores the info and shows its score. onApplyClick may ask
 * for confirmation, then requests an authorization order string, passes it to the external grant
 * flow, submits the returned auth code, and opens SuccessActivity with the outcome before closing
 * this screen. onRefundClick opens RefundExplainActivity instead. Requests observe on the main
 * thread and are bound through autoDispose, and view is cleared on destroy.
 */
package com.cytavel.userbundle.business.zmmyguide.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.userbundle.constants.ErrorCode;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.entity.ZmxyResult;
import com.cytavel.userbundle.business.deposit.model.fetch.ZmxyFreeAction;
import com.cytavel.userbundle.business.deposit.refundexplain.RefundExplainActivity;
import com.cytavel.userbundle.business.login.api.UserLoginApi;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;
import com.cytavel.userbundle.utils.UserUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GuideZmmyPresenterImpl extends BasePresenter implements GuideZmmyPresenter {

    private GuideZmmyView view;
    private AliZmmyInfo info;
    public static final int REQUEST_CODE = 101;

    public GuideZmmyPresenterImpl(Context context, GuideZmmyView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setInfo(AliZmmyInfo info) {
        this.info = info;
        // Formats str_zmmy_score with the score as its argument, so info must not be null here.
        view.setApplyText(getString(R.string.str_zmmy_score, info.getZmxyScore()));
    }

    @Override
    public void onApplyClick() {
        UbtUtil.addClickBtn("APP_退押金页面（有芝麻免押）", "APP_芝麻信用免押金", "押金", null);
        String zmxyText = info.getZmxyText();
        // A non-empty zmxyText becomes a confirmation dialog: confirm dismisses it and continues,
        // and cancel only dismisses it. With empty or null text the flow continues straight away.
        if (!TextUtils.isEmpty(zmxyText)) {
            new EasyBikeDialog.Builder(context).setTitle(zmxyText)
                    .setConfirmButton(getString(R.string.str_continue_deposit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startContinueDeposit();
                        }
                    }).setCancelButton(R.string.str_think, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            startContinueDeposit();
        }
    }

    private void startContinueDeposit() {
        UbtUtil.addClickBtn("APP_退押金页面（有芝麻免押）", "APP_继续免押", "押金", null);
        // This loading indicator is hidden in grantAuth, which runs from onApiSuccess.
        view.showLoading();
        ServiceFactory2.INSTANCE.create(UserLoginApi.class)
                .requestAuth(new AuthAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<AuthInfo>(this) {
                    @Override
                    public void onApiSuccess(AuthInfo result) {
                        // The base ApiCallback success handling runs before the grant flow starts.
                        super.onApiSuccess(result);
                        grantAuth(result);
                    }
                });
    }

    public void grantAuth(AuthInfo info) {
        view.hideLoading();
        // A null result or an empty infoStr ends the flow quietly after loading is hidden, and no
        // grant is requested.
        if (info == null)
            return;
        if (TextUtils.isEmpty(info.getInfoStr())) {
            return;
        }
        AuthOrderInfo orderInfo = new AuthOrderInfo();
        orderInfo.setOrderInfo(info.getInfoStr());
        new AliAuthAgentGrantStatus(context).startGrantAuthRequest(orderInfo, new IAuthGrantListener() {
            @Override
            public void grantSuccess(AliAuthResultModel authResultModel) {
                // The grant may finish after the screen has closed, so a destroyed presenter stops
                // here before submitting the code.
                if (GuideZmmyPresenterImpl.this.isDestroy())
                    return;
                submitZmxyFree(authResultModel.getAuthCode());
            }

            @Override
            public void grantFail(AliAuthResultModel authResultModel) {

            }
        });
    }

    private void submitZmxyFree(String authCode) {
        view.showLoading();
        ServiceFactory2.INSTANCE.create(DepositService.class)
                .zmxyFree(new ZmxyFreeAction("1", authCode))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object result) {
                        // The untyped callback's result is cast to ZmxyResult, so any other
                        // payload type throws ClassCastException.
                        handleZmxyResult((ZmxyResult) result);
                    }

                    public void handleZmxyResult(ZmxyResult result) {
                        super.onApiSuccess(result);
                        showZmxyResult(result);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        // Returns early once destroyed, because onDestroy has already set view to
                        // null.
                        if (GuideZmmyPresenterImpl.this.isDestroy())
                            return;
                        GuideZmmyPresenterImpl.this.view.hideLoading();
                        // Error CODE_5005 goes to UserUtils2.handleZmxyFreeError; every other code
                        // goes to the presenter's own inherited onApiFailed through
                        // GuideZmmyPresenterImpl.super, not to the callback's handler.
                        if (errorCode == ErrorCode.CODE_5005){
                            UserUtils2.handleZmxyFreeError(GuideZmmyPresenterImpl.this.context);
                        } else {
                            GuideZmmyPresenterImpl.super.onApiFailed(errorCode,errorMsg);
                        }
                    }
                });
    }

    public void showZmxyResult(ZmxyResult result) {
        view.hideLoading();
        SuccessInfo success = new SuccessInfo();
        // When isZmxyFreeResult is true, the page gets the success title and the refund-submitted
        // message. Otherwise it gets the failure title and the "know" button text and no message.
        // Both cases show the logo and set page value 4.
        if (result.isZmxyFreeResult()) {
            success.setTitle(getString(R.string.str_zmmy_success));
            success.setMessage(getString(R.string.deposit_refund_submit_detail_));
        } else {
            success.setTitle(getString(R.string.apply_zmmy_fail_msg_));
            success.setBtnText(getString(R.string.know));
        }
        success.setShowZmLogo(true);
        success.setPageFore(4);
        SuccessActivity.start(context, success);
        // Finishing after the start leaves SuccessActivity in place of this screen, so going back
        // does not return here.
        view.finish();
    }
    @Override
    public void onRefundClick() {
        UbtUtil.addClickBtn("APP_退押金页面（有芝麻免押）", "APP_继续退押金", "押金", null);
        // Passes the same info on to the refund explanation, and finishing keeps this guide out of
        // the back stack.
        RefundExplainActivity.start(context, info);
        view.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // View is cleared after super.onDestroy; grantSuccess and onApiFailed check isDestroy
        // before they use it.
        view = null;
    }
}
