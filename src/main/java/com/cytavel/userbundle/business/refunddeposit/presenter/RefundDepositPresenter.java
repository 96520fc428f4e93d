/*
 * Requests info from WalletService and routes the user to one of two pages based on the returned
 * score, then closes the calling view. checkZmxyInfo records a click event, shows loading and
 * sends the request. It observes the result on the Android main thread, and autoDispose ties the
 * subscription to this presenter. On success it hides loading and opens GuideZmmyActivity when the
 * score is positive, or RefundExplainActivity otherwise. On failure it only finishes the view.
 */
package com.cytavel.userbundle.business.refunddeposit.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.deposit.refundexplain.RefundExplainActivity;
import com.cytavel.userbundle.business.wallet.home.model.api.ZmxyInfoAction;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService;
import com.cytavel.userbundle.business.zmmyguide.GuideZmmyActivity;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RefundDepositPresenter extends TokenInvalidPresenter implements RefundDepositContract {
    private RefundDepositContract.RefundDepositView view;

    public RefundDepositPresenter(Context context, RefundDepositContract.RefundDepositView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void checkZmxyInfo() {
        UbtUtil.addClickBtn("APP_我的钱包页面", "APP_退押金入口", "押金", null);
        // Loading is hidden explicitly only in onApiSuccess. On failure the view is finished
        // instead.
        view.showLoading();
        ServiceFactory2.getService(WalletService.class).zmxyInfo(new ZmxyInfoAction())
                .observeOn(AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ApiObserver<AliZmmyInfo>() {

            @Override
            public void onApiSuccess(AliZmmyInfo data) {
                super.onApiSuccess(data);
                view.hideLoading();
                // Only a strictly positive score takes the guide branch. For example, a score of 1
                // opens GuideZmmyActivity, while 0 or any negative value opens
                // RefundExplainActivity.
                if (data.getZmxyScore() > 0) {
                    GuideZmmyActivity.start(context, data);
                    view.finish();
                } else {
                    RefundExplainActivity.start(context, data);
                    view.finish();
                }
            }

            @Override
            public void onApiFailed(int errorCode, String msg) {
                // After the base failure handling runs, the screen closes without opening either
                // page.
                super.onApiFailed(errorCode, msg);
                view.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.view = null;
    }
}
