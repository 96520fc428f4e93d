/*
 * Loads the message list five items at a time and passes each page to the view. It tracks the next
 * page index and the running list of loaded messages. A page of fewer than five items tells the
 * view there is no more data and leaves the index unchanged. Opening a message needs a login.
 * Without one, it shows a toast and calls AdvertSdk.notifyContext instead of routing to the
 * message URL.
 */
package com.cytavel.advertbundle.business.messagelist.presenter;

import android.content.Context;

import com.hello.rover.R;
import com.cytavel.advertbundle.AdvertSdk;
import com.cytavel.advertbundle.business.messagelist.model.api.MineMessageRequest;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessageList;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.ApiObserver;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 消息列表Presenter
 */
public class MineMessagePresenterImpl extends BasePresenter implements MineMessagePresenter {

    /**
     * Zero-based page counter. Only a full page of 5 advances it.
     */
    private int pageIndex;
    private MineMessageView view;
    private ArrayList<MineMessage> messages;

    public MineMessagePresenterImpl(Context context, MineMessageView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadMessages() {
        // The first argument is 5 × pageIndex and the second is 5. For example, pageIndex 2 gives
        // (10, 5).
        MineMessageRequest request = new MineMessageRequest(5 * pageIndex, 5);
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
                .loadMineMessageList(request)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<MineMessageList>(this) {
                    @Override
                    public void onApiSuccess(MineMessageList mineMessageList) {
                        super.onApiSuccess(mineMessageList);
                        // MineMessageList is passed where an ArrayList<MineMessage> is expected,
                        // so the response itself is the page.
                        handleResult(mineMessageList);
                    }
                });
    }

    @Override
    public void openMessage(MineMessage mineMessage) {
        if (!isLogin()) {
            view.showMessage(getString(R.string.ad_message_nologin_toast));
            AdvertSdk.notifyContext(context);
            return;
        }

        // Opens the message URL through the router, tagged with source hdzx.
        UrlRouter.from(context).url(mineMessage.getUrl()).source("hdzx").start();
    }

    private void handleResult(ArrayList<MineMessage> newMessages) {
        if (messages == null) {
            messages = newMessages;
        } else {
            messages.addAll(newMessages);
        }

        boolean noMore = false;

        // Example: a page of 3 items, or an empty page, marks no more data. A page of exactly 5
        // does not, even when it is the last one, so the end is shown only after a later request
        // returns fewer.
        if (newMessages == null || newMessages.size() == 0 || newMessages.size() < 5) {
            view.onNoMoreData();
            noMore = true;
        }

        // The empty state follows the running list, so a short later page does not show it once
        // anything has loaded.
        view.setEmptyVisible(messages == null || messages.size() == 0);

        view.showList(newMessages);
        // A short page leaves pageIndex as it is, so another pull requests the same page again.
        if (noMore) return;

        pageIndex += 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messages = null;
        // Releases the list and the view after the base class has run its destroy handling.
        view = null;
    }
}
