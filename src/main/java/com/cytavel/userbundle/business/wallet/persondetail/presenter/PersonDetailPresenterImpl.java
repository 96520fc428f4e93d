/*
 * Handles navigation and analytics for the wallet detail screen. On construction it binds
 * recommendation ads into the given container and reports a page-view-in event. Each open method
 * navigates to its target screen and then reports a button click with its label, and onDestroy
 * reports the matching page-view-out event. All events share the platform merchant id and the
 * platform_wallet_list page id.
 */
package com.cytavel.userbundle.business.wallet.persondetail.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.router.Router;
import com.cytavel.userbundle.business.finance.RecommendSpotController;
import com.cytavel.userbundle.business.ridecard.history.RideCardHistoryActivity;

import java.util.HashMap;
import java.util.Map;

public class PersonDetailPresenterImpl extends TokenInvalidPresenter implements PersonDetailPresenter {
    private PersonDetailView view;

    /**
     * Both values are passed only to the ad binding.
     */
    private final String pageId = "e1fc6c39556f49e2af17fd0249ef6693";
    private final String pageCode = "7c00aaaccacc495f90767968ad3d2066";
    private boolean pageViewed;

    public PersonDetailPresenterImpl(Context context, PersonDetailView view, ViewGroup group) {
        super(context, view);
        this.view = view;
        new RecommendSpotController().bindAds(group, pageId, pageCode);
        // A new presenter always starts with the flag false, so the in event fires once per
        // instance. The flag then lets onDestroy send the out event only when an in event was
        // sent.
        if (pageViewed == false) {
            trackPageView(true);
            pageViewed = true;
        }
    }

    @Override
    public void openRideCardDetail() {
        RideCardHistoryActivity.start(context,0);
        trackButtonClick("骑行卡明细");
    }

    @Override
    public void openBalanceDetail() {
        Router.openPath(context, "/balance_detail_list/v2");
        trackButtonClick("余额明细");
    }

    @Override
    public void openBillList() {
        // The bill list request's URI gains the query parameter fromPage=platform_wallet_list
        // before it is opened as a URL.
        Uri uri = Router.createPathRequest(context, "/bill_detail_list/v2").getUri();
        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("fromPage", "platform_wallet_list");
        uri = com.sankuai.waimai.router.utils.RouterUtils.appendParams(uri, queryParam);
        Router.openUrl(context, uri.toString());
        trackButtonClick("账单");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageViewed) {
            trackPageView(false);
        }
    }

    /**
     * 点击button ：platform_wallet_list_click;
     * 商户PID: platform;
     * 页面ID: platform_wallet_list ;
     * 按钮的名称(clickText): 点击的文案 ;
     */
    private void trackButtonClick(String clickText) {
        // Every click event uses the same event name; only the clickText business field tells the
        // buttons apart.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform",
                "platform_wallet_list", "platform_wallet_list_click");
        clickButtonEvent.putBusinessInfo("clickText", clickText);
        UbtTracker.getInstance().track(clickButtonEvent);
    }

    private void trackPageView(boolean isViewIn) {
        BaseUbtEvent pageEvent;
        if (isViewIn) {
            pageEvent = new PageViewEvent("platform", "platform_wallet_list");
        } else {
            pageEvent = new PageViewOutEvent("platform", "platform_wallet_list");
        }
        // Both flags are sent as "1" on every in and out event.
        pageEvent.putBusinessInfo("isBillList", "1");
        pageEvent.putBusinessInfo("isBalanceList", "1");
        UbtTracker.getInstance().track(pageEvent);
    }
}
