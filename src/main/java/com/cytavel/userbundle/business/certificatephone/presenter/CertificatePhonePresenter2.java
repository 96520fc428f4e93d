/*
 * Sends the three image keys to the photo-ID confirmation API, together with the user id and card
 * number fixed at construction, and relays the outcome to the view. A loading indicator is shown
 * before the request and hidden on either outcome. Success then calls onConfirmSuccess, while
 * failure passes the code and message to the inherited onFailed.
 */
package com.cytavel.userbundle.business.certificatephone.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdApi;
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CertificatePhonePresenter2 extends TokenInvalidPresenter
        implements CertificatePhoneContract {
    private CertificatePhoneContract.View2 view;

    private String userId;
    /**
     * userId and cardNo are set only in the constructor and are sent unchanged with every
     * confirmation request.
     */
    private String cardNo;


    public CertificatePhonePresenter2(Context context, CertificatePhoneContract.View2 view, String userId, String cardNo) {
        super(context, view);
        this.view = view;
        this.userId = userId;
        this.cardNo = cardNo;
    }

    @Override
    public void confirmPhotoId(String frontImgKey, String oppositeImgKey, String livePhotoKey) {
        view.showLoading();
        // The request always carries 0 as its third argument and false as its last; only the three
        // keys vary between calls. Results are observed on the main thread, so the view calls in
        // both callbacks run on the UI thread.
        ServiceFactory2.create(UserCertificatePhotoIdApi.class)
                .confirmPhotoId(new UserConfirmPhotoIdAction(userId, cardNo, 0, frontImgKey, oppositeImgKey, livePhotoKey, false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object obj) {
                        super.onApiSuccess(obj);
                        view.hideLoading();
                        view.onConfirmSuccess();
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        view.hideLoading();
                        // The outer class is named explicitly because a bare onFailed call would
                        // resolve against the anonymous observer first.
                        CertificatePhonePresenter2.this.onFailed(code, msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view reference after destruction so the presenter no longer holds the
        // destroyed screen.
        view = null;
    }
}
