/*
 * Chooses between two login requests: a Youzan-mall request whose response reports either a Youzan
 * login result or a Duiba link, and a Duiba request that returns a link directly. Each response is
 * handled on the main thread, hides the loading view and ends by finishing the activity. When a
 * link is returned, it is opened first. Failures also hide loading and finish. The view is
 * released in onDestroy.
 */
package com.cytavel.advertbundle.business.lifehouse.presenter;

import android.content.Context;

import com.cytavel.advertbundle.business.lifehouse.model.api.DuibaAutoLoginRequest;
import com.cytavel.advertbundle.business.lifehouse.model.api.LifeHouseAutoLoginRequest;
import com.cytavel.advertbundle.business.lifehouse.model.entity.DuibaLink;
import com.cytavel.advertbundle.business.lifehouse.model.entity.LifeHouseAutoInfo;
import com.cytavel.advertbundle.business.lifehouse.model.entity.YouzanTokenInfo;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LifeHousePresenterImpl extends BasePresenter implements LifeHousePresenter {
    /**
     * Used by every callback to toggle loading and to finish the activity; it is nulled in
     * onDestroy.
     */
    private LifeHouseView view;

    public LifeHousePresenterImpl(Context context, LifeHouseView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void openPage(boolean isYouzanMall, int loginType, String redirectUrl, int redirectType) {
        // Each request method calls showLoading again, so the view receives it twice per openPage.
        view.showLoading();
        if (isYouzanMall) {
            requestAutoLogin(loginType, redirectUrl, redirectType);
        } else {
            requestDuibaLogin(redirectUrl, redirectType);
        }
    }


    private void requestAutoLogin(int loginType, final String redirectUrl, final int redirectType) {
        view.showLoading();
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
                .loadLifeHouseAutoLoginUrl(new LifeHouseAutoLoginRequest(loginType, redirectUrl, redirectType))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<LifeHouseAutoInfo>(this) {
                    @Override
                    public void onApiSuccess(LifeHouseAutoInfo data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // For example, a loginResultType of 1 goes to handleYouzanLogin, while 0,
                        // 2 or any other value opens data.getDuiBaLink().
                        if (data.getLoginResultType() == 1) {
                            handleYouzanLogin(data.getYouZanLoginResult(), redirectUrl);
                        } else {
                            openDuibaLink(data.getDuiBaLink(), redirectType);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorDes) {
                        // super runs first so ApiObserver can apply its own failure handling; the
                        // activity is then closed on any failure.
                        super.onApiFailed(errorCode, errorDes);
                        view.hideLoading();
                        view.finish();
                    }
                });
    }

    /**
     * Like the auto-login request, this subscription is tied to autoDispose, so it does not call
     * back after onDestroy has set view to null.
     */
    private void requestDuibaLogin(final String redirectUrl, final int redirectType) {
        view.showLoading();
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
                .loadDuibaAutoLoginUrl(new DuibaAutoLoginRequest(redirectUrl, redirectType))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<DuibaLink>(this) {
                    @Override
                    public void onApiSuccess(DuibaLink data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // The returned link is opened as is, and only the router type depends on
                        // redirectType.
                        openDuibaLink(data.getLink(), redirectType);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorDes) {
                        super.onApiFailed(errorCode, errorDes);
                        view.hideLoading();
                        view.finish();
                    }
                });
    }

    private void openDuibaLink(String url, int redirectType) {
        UrlRouter.from(context)
                .url(url)
                .type(redirectType == REDIRECT_TYPE_DEFAULT ? UrlRouter.TYPE_DEFAULT : UrlRouter.TYPE_ALTERNATE)
                .start();
        // The jump activity finishes right after starting the target page, so it does not remain
        // underneath that page.
        view.finish();
    }

    private void handleYouzanLogin(YouzanTokenInfo info, String redirectUrl) {
        Logger2.info("从5.56.0版本下线有赞sdk,jira连接：https://tracker.example/browse/MCUB-1057");
        // A Youzan login result ends with the activity closing without routing to any page.
        view.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is cleared after super.onDestroy, so a call to openPage after destroy would find it
        // null.
        view = null;
    }
}
