/*
 * Loads times-card history pages from CardHistoryService.getTimesCardRecord and hands them to a
 * View2, using the same reference-time cursor as the ride-card presenter. Unlike that class, it
 * sends a request whatever cardType holds. On success, the response is cast to TimesCardRecord and
 * its records go through showRecords. showRecords hides loading, moves the cursor, sets whether
 * loading more is enabled, and may signal the end.
 */
package com.cytavel.userbundle.business.ridecard.history.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.userbundle.business.ridecard.history.model.CardHistoryService;
import com.cytavel.userbundle.business.ridecard.history.model.api.TimesCardRecordAction;
import com.cytavel.userbundle.business.ridecard.history.model.entity.TimesCardHistory;
import com.cytavel.userbundle.business.ridecard.history.model.entity.TimesCardRecord;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class TimesCardHistoryPresenter extends TokenInvalidPresenter implements TimesCardHistoryContract {
    /**
     * Compared with the size of each page to detect the end of the history.
     */
    private static final int PAGE_SIZE = 20;
    private long referenceTime = 0;
    private boolean hasMore = true;

    private int cardType;
    private View2 view;


    public TimesCardHistoryPresenter(Context context, int cardType, View2 view) {
        super(context, view);
        this.cardType = cardType;
        this.view = view;
    }

    @Override
    public void refresh() {
        loadRecords(true);
    }

    @Override
    public void loadMore() {
        loadRecords(false);
    }

    private void loadRecords(boolean isRefresh) {
        TimesCardRecordAction action = new TimesCardRecordAction();
        // Set once from the clock, then moved only by updateReferenceTime.
        if (referenceTime == 0) {
            referenceTime = System.currentTimeMillis();
        }
        action.setReferenceTime(referenceTime);


        ServiceFactory2.create(CardHistoryService.class)
                .getTimesCardRecord(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback(this) {
                    @Override
                    public void onApiSuccess(Object response) {
                        // The cast relies on getTimesCardRecord producing TimesCardRecord
                        // responses; any other type throws ClassCastException here.
                        TimesCardRecord cardRecord = (TimesCardRecord) response;
                        handleRecord(cardRecord);
                    }

                    public void handleRecord(TimesCardRecord cardRecord) {
                        showRecords(cardRecord.getRecords());
                    }
                });

    }

    private void showRecords(List<TimesCardHistory> records) {
        view.hideLoading();
        updateReferenceTime(records);
        // the flag stays set until the first non-empty page arrives
        if (records != null && records.size() != 0) {
            hasMore = false;
            view.showRecords(records);
        }
        view.setLoadMoreEnabled(hasMore);
        // 20 records leave the end signal off, while 19, zero or a null list turn it on.
        if (records == null || records.size() < PAGE_SIZE) {
            view.showNoMore();
        }
    }

    private void updateReferenceTime(List<TimesCardHistory> records) {
        if (records != null && records.size() > 0) {
            // The last record's time becomes the next request's reference time; empty pages leave
            // it as it was.
            referenceTime = records.get(records.size() - 1).getTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view after the base cleanup, so it is not held past destroy.
        view = null;
    }
}
