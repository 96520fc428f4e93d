package com.cytavel.userbundle.scsshow.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.router.Router;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.scsshow.ReceiveCardApi;
import com.cytavel.userbundle.scsshow.model.api.ReceiveCardAction;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Fills the result page from its SuccessInfo; its buttons close the page (back to the page that
 * opened it, or to the home page when it is not a return page) and receive the offered ride card.
 */
public class SuccessInfoPresenterImpl implements SuccessInfoPresenter {

    private SuccessInfoView view;
    private boolean returnPage;

    public SuccessInfoPresenterImpl(SuccessInfoView view) {
        this.view = view;
    }

    @Override
    public void onSuccessInfoLoaded(SuccessInfo successInfo) {
        if (successInfo == null) {
            return;
        }
        view.showTitle(successInfo.getTitle());
        if (!TextUtils.isEmpty(successInfo.getMessage())) {
            if (successInfo.getMessageColor() != 0) {
                view.showType(successInfo.getMessageColor());
            }
            view.showConfirmText(successInfo.getMessage());
        }
        if (!TextUtils.isEmpty(successInfo.getBtnText())) {
            view.showJumpText(successInfo.getBtnText());
        }
        view.setZmLogoVisible(successInfo.isShowZmLogo());
        view.setRideCardButtonVisible(false);
        view.showTimesCard(null);
    }

    @Override
    public void onSwitchChanged(boolean isReturnPage) {
        returnPage = isReturnPage;
    }

    @Override
    public void onMessageClick() {
        if (!returnPage) {
            Router.createPathRequest(view.getActivity(), "/app/home")
                    .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start();
        }
        view.getActivity().finish();
    }

    @Override
    public void onJumpClick() {
        view.showUncivilizedRideTip();
    }

    @Override
    public void onSourceSelected(int receiveState) {
        ServiceFactory2.create(ReceiveCardApi.class).receiveCard(new ReceiveCardAction(receiveState))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        if (view != null) {
                            view.hideRideCard();
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        if (view != null) {
                            view.showError(msg);
                        }
                    }
                });
    }

    @Override
    public void onConfirmClick() {
        onMessageClick();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }
}
