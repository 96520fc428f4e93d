/*
 * Loads the points history page by page and drives the screen through View2, keeping in shared
 * preferences whether the rules marker and tip were already seen. Paging rests on referenceTime:
 * the first request sends the current time, and each non-empty page replaces it with the time of
 * its last record. init and refresh both go through loadRecords, and onRecordsLoaded turns each
 * response into calls for records, empty state and end of list.
 */
package com.cytavel.userbundle.business.hellobi.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.hellobi.model.HelloBiService;
import com.cytavel.userbundle.business.hellobi.model.api.HelloBiRecordAction;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiHistory;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.url.JourneyUrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class HelloBiPresenter extends TokenInvalidPresenter implements HelloBiContract {

    private static final int PAGE_SIZE = 20;
    private HelloBiContract.View2 view;
    /**
     * Zero means no request yet; loadRecords replaces it with the current time on first use.
     */
    private long referenceTime = 0;
    /**
     * Stays true until a page with at least one record arrives; while true the empty state is
     * shown.
     */
    private boolean isFirstPage = true;

    public HelloBiPresenter(Context context, HelloBiContract.View2 view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void init() {
        loadRecords(true);
        view.showLoading();
        view.showRulePoint(shouldShowRulePoint());
        // The tip flag is read before markRuleTipsShown writes false, so the tip shows on the
        // first visit only.
        view.showRuleTips(shouldShowRuleTips());
        markRuleTipsShown();
    }

    @Override
    public void refresh() {
        loadRecords(false);
    }

    @Override
    public void openRules() {
        WebStarter.start(context, JourneyUrlUtils.resolveWebUrl("guid=630901a587cf42688199a70785b83f9f"));
        markRulePointShown();
        view.showRulePoint(false);
    }

    @Override
    public void close() {
        UbtUtil.addClickBtn("APP_哈啰币明细页", "APP_哈啰币明细页_进入哈啰生活馆", "生活馆",
                null);
        // The presenter must be built with an Activity context, or this cast throws
        // ClassCastException.
        Activity activity = (Activity) context;
        boolean isLifeHouseClose = activity.getIntent().getBooleanExtra("isLifeHouseClose", false);
        if (isLifeHouseClose) {
            LifeHouseJumpActivity.start(context, null, 0);
        }

        view.finish();
    }

    private void loadRecords(final boolean isRefresh) {
        HelloBiRecordAction historyAction = new HelloBiRecordAction();
        // Example: the first call at time T sends T; after a page whose last record has occurDate
        // 1700, the next call sends 1700.
        if (referenceTime == 0) {
            referenceTime = System.currentTimeMillis();
        }
        historyAction.setReferenceTime(referenceTime);
        ServiceFactory2.INSTANCE.create(HelloBiService.class)
                .gethelloBiRecord(historyAction)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<HelloBiHistory>(this) {
                    @Override
                    public void onApiSuccess(HelloBiHistory result) {
                        view.showSumScore(result.getSumScore());
                        view.showMonthExpireNum(result.getMonthExpireNum());
                        onRecordsLoaded(result.getRecords());
                    }
                });
    }

    private void onRecordsLoaded(List<HelloBiRecord> result) {
        view.hideLoading();
        updateReferenceTime(result);
        if (result != null && result.size() != 0) {
            isFirstPage = false;
            view.showRecords(result);
        }
        // The empty state shows only while no non-empty page has arrived, so an empty later page
        // leaves it hidden.
        view.showEmpty(isFirstPage);
        // With 20 per page, 20 records keep paging open, while 7 or none call showNoMoreData.
        if (result == null || result.size() < PAGE_SIZE) {
            view.showNoMoreData();
        }
    }

    // The next page is requested relative to the time of the last loaded record
    private void updateReferenceTime(List<HelloBiRecord> result) {
        // A null or empty page leaves referenceTime unchanged, so the next load sends the same
        // value again.
        if (result != null && result.size() > 0) {
            referenceTime = result.get(result.size() - 1).getTime();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // init has already stored false, so leaving the screen hides the tip.
        view.showRuleTips(shouldShowRuleTips());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.view = null;
    }

    private boolean shouldShowRulePoint() {
        // Both flags default to true until their mark methods write false; apply updates the
        // in-memory value at once, so later reads see it.
        return getPrefs().getBoolean("sp_hellob_show_new_rule_point", true);
    }

    private void markRulePointShown() {
        getPrefs().edit().putBoolean("sp_hellob_show_new_rule_point", false).apply();
    }

    private boolean shouldShowRuleTips() {
        return getPrefs().getBoolean("sp_hellob_show_new_rule_tips", true);
    }

    private void markRuleTipsShown() {
        getPrefs().edit().putBoolean("sp_hellob_show_new_rule_tips", false).apply();
    }


    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("sp_hellob", Context.MODE_PRIVATE);
    }
}
