/*
 * Loads ride-card history pages from CardHistoryService and pushes them to a View2. Each request
 * carries a reference time. It starts at the current clock and then moves to the time of the last
 * record received, so refresh and loadMore share one cursor. Responses are observed on the main
 * thread, passed through autoDispose(), and handled in showRecords. showRecords hides loading,
 * moves the cursor and tells the view whether more can be loaded.
 */
package com.cytavel.userbundle.business.ridecard.history.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.userbundle.business.ridecard.history.model.CardHistoryService;
import com.cytavel.userbundle.business.ridecard.history.model.api.RideCardRecordAction;
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory;
import com.cytavel.userbundle.business.ridecard.renewals.model.entity.RideCardRecord;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RideCardHistoryPresenter extends TokenInvalidPresenter implements RideCardHistoryContract {
    private static final int PAGE_SIZE = 20;
    /**
     * Paging cursor; 0 means not yet set.
     */
    private long referenceTime = 0;
    private boolean hasMore = true;

    /**
     * Decides whether loadRecords sends any request at all.
     */
    private int cardType;
    private View2 view;


    public RideCardHistoryPresenter(Context context, int cardType, View2 view) {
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
        // records are only requested for card type 0
        if (cardType == 0) {
            RideCardRecordAction action = new RideCardRecordAction();
            // Only the first call takes the clock; later calls, refresh included, reuse the time
            // of the last record received.
            if (referenceTime == 0) {
                referenceTime = System.currentTimeMillis();
            }
            action.setReferenceTime(referenceTime);

            ServiceFactory2.create(CardHistoryService.class)
                    .getMonthCardRecord(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiCallback(this) {
                        @Override
                        public void onApiSuccess(Object response) {
                            RideCardRecord cardRecord = (RideCardRecord) response;
                            handleRecord(cardRecord);
                        }

                        public void handleRecord(RideCardRecord cardRecord) {
                            showRecords(cardRecord.getRecords());
                        }
                    });
        }

    }

    private void showRecords(List<RideCardHistory> records) {
        view.hideLoading();
        updateReferenceTime(records);
        // the flag stays set until the first non-empty page arrives
        if (records != null && records.size() != 0) {
            hasMore = false;
            view.showRecords(records);
        }
        view.setLoadMoreEnabled(hasMore);
        // A page shorter than PAGE_SIZE counts as the end: 12 records trigger showNoMore, exactly
        // 20 do not, and a null list does.
        if (records == null || records.size() < PAGE_SIZE) {
            view.showNoMore();
        }
    }

    private void updateReferenceTime(List<RideCardHistory> records) {
        if (records != null && records.size() > 0) {
            // The last entry's time becomes the next request's reference. An empty or null page
            // leaves it unchanged, so a repeated call asks from the same point.
            referenceTime = records.get(records.size() - 1).getTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view so the presenter no longer holds it after destroy.
        view = null;
    }
}
