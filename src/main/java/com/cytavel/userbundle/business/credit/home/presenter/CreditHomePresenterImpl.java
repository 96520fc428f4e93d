/*
 * Drives the credit home screen. It logs analytics events, opens the history, list and rules
 * pages, and turns a NewCreditInfo into score and notice calls on the view. The score picks one of
 * four notice texts and a colour. The view reference is cleared in onDestroy.
 */
package com.cytavel.userbundle.business.credit.home.presenter;

import android.content.Context;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebPageUtil;
import com.cytavel.userbundle.business.credit.history.CreditHistoryActivity;
import com.cytavel.userbundle.business.credit.history.CreditListActivity;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;

public class CreditHomePresenterImpl extends TokenInvalidPresenter implements CreditHomePresenter {

    /**
     * A typed copy of the view, so that CreditHomeView methods can be called on it; it is nulled
     * in onDestroy.
     */
    private CreditHomeView view;

    public CreditHomePresenterImpl(Context context, CreditHomeView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void openCreditHistory() {
        // Logs the click before navigating, so the event is recorded even if the next screen fails
        // to open.
        UbtUtil.addClickBtn("APP_信用分主页", "APP_历史记录", "哈啰信用分", null);
        CreditHistoryActivity.start(context);
    }

    @Override
    public void openCreditRules() {
        UbtUtil.addClickBtn("APP_信用分主页", "APP_信用分规则", "哈啰信用分", null);
        // Opens the credit rules article through the shared web page helper.
        WebPageUtil.openWebPage(context, "https://m.rideshare.example/ebike-h5/latest/article.html?guid=baa4ffe7fe1e4199853e1a05e391a872");
    }

    @Override
    public void openCreditList() {
        CreditListActivity.start(context, false);
    }


    @Override
    public void loadCreditInfo(NewCreditInfo info) {
        // The page view is logged on every call, including when info is null and nothing is drawn.
        UbtUtil.addPageView("APP_信用分主页", "哈啰信用分", null);

        if (info != null) {
            showCreditInfo(info);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    /**
     * Picks the notice by total score. For example, 450 is not below 400 but is below 500, so it
     * gets level_3 text in the good colour. 399 gets level_2 in the bad colour. 400 falls in the
     * second band, and 600 or more gets level_5.
     */
    private void showCreditInfo(NewCreditInfo info) {
        // Hides loading first so the score appears without a spinner left on top.
        view.hideLoading();
        view.showScore(info.getTotalCreditPoint(), info.getBzDate());
        String notice;
        // The initial 0 is always replaced, since every branch below sets a colour.
        int colorFor = 0;
        if (info.getTotalCreditPoint() < 400) {
            notice = getString(R.string.credit_notice_text_level_2);
            colorFor = context.getResources().getColor(R.color.color_credit_notice_bad);
        } else if (info.getTotalCreditPoint() < 500) {
            notice = getString(R.string.credit_notice_text_level_3);
            colorFor = context.getResources().getColor(R.color.color_credit_notice_good);

        } else if (info.getTotalCreditPoint() < 600) {
            notice = getString(R.string.credit_notice_text_level_4);
            colorFor = context.getResources().getColor(R.color.color_credit_notice_good);
        } else {
            notice = getString(R.string.credit_notice_text_level_5);
            colorFor = context.getResources().getColor(R.color.color_credit_notice_good);
        }
        view.showNotice(notice, colorFor);
    }

}
