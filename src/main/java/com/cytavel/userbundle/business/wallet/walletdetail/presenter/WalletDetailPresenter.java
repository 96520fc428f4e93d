/*
 * Loads wallet history twenty records at a time and passes each page to the view. The page index,
 * the running list of loaded records and the server's total count are kept between calls. Each
 * success appends the page, checks whether more remain and decides whether to show the empty text.
 * Failures go to the view's error display, and an invalid login closes the screen.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService;
import com.cytavel.userbundle.business.wallet.walletdetail.model.api.PayHistoryAction;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class WalletDetailPresenter extends TokenInvalidPresenter implements WalletDetailContract {

    /**
     * Count of non-empty pages loaded so far; multiplied by 20 it gives the next request offset.
     */
    private int pageIndex;
    private WalletDetailView view;
    private ArrayList<PayDetailInfo> details;
    /**
     * Stays zero until the first reply arrives, so the first call always sends a request.
     */
    private int totalCount;

    public WalletDetailPresenter(Context context, WalletDetailView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadPage() {
        UbtUtil.addPageView("APP_余额明细页", "余额", null);
        // 每页 20 条
        if (totalCount != 0 && pageIndex * 20 >= totalCount) {
            // Example: with totalCount 45 and pageIndex 3, 3 * 20 = 60 >= 45, so no request is
            // sent and the list is told it has reached the end.
            view.showNoMoreData();
            return;
        }
        // Offset example: after two non-empty pages pageIndex is 2, so the request starts at
        // record 40.
        final PayHistoryAction action = new PayHistoryAction(pageIndex * 20);
        // Replies are delivered on the main thread so the callbacks can update views, and
        // autoDispose ties the subscription to this presenter's lifecycle.
        ServiceFactory2.create(WalletService.class).getDetail(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.autoDispose())
                .subscribe(new ApiCallback(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        handleHistory((PayHistoryInfo) data);
                    }

                    public void handleHistory(PayHistoryInfo data) {
                        // The base callback's handling runs before any paging state changes.
                        super.onApiSuccess(data);
                        totalCount = data.getOrderCount();
                        if (details == null) {
                            // The first page's list becomes the running list, and later pages are
                            // appended to it.
                            details = data.getOrderInfo();
                        } else {
                            details.addAll(data.getOrderInfo());
                        }
                        int currentSize = details.size();
                        // Once the loaded count reaches the total, the list is told there is no
                        // more data, and the current page is still shown below.
                        if (totalCount <= currentSize) {
                            view.showNoMoreData();
                        }

                        // Only the new page goes to the view, which appends it to its existing
                        // rows.
                        view.showDetails(data.getOrderInfo());

                        view.setEmptyVisible(details == null || details.size() == 0);
                        // An empty reply leaves pageIndex unchanged, so the next pull asks for the
                        // same offset again.
                        if (currentSize == 0) return;
                        pageIndex++;
                    }
                });
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        super.notLoginOrTokenInvalidError();
        // Closes the screen after the base class has handled the invalid login.
        view.finish();
    }

    @Override
    public void onFailed(int errorNo, String error) {
        view.showError(error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        details = null;
        view = null;
    }
}
