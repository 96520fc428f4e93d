/*
 * Loads credit records page by page, either all records (type 0) or only bad ones (type 1),
 * depending on the flag set by switchType. Both branches build a request with the refresh flag,
 * the timestamp of the last loaded item as a cursor and a separate time tag for each type, then
 * route the loader's deliver call to onPageLoaded. switchType must run first, since it sets the
 * type and starts the refreshing load.
 */
package com.cytavel.userbundle.business.credit.history.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.userbundle.business.credit.history.cache.CreditRecordLoader;
import com.cytavel.userbundle.business.credit.history.model.api.BadCreditRecordRequest;
import com.cytavel.userbundle.business.credit.history.model.api.CreditRecordRequest;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.List;

public class CreditRecordPresenter extends TokenInvalidPresenter
        implements CreditRecordContract {

    public static final int PAGE_SIZE = 20;

    private CreditRecordView view;
    private boolean showAll;
    /**
     * Cursor for the next page: the time of the last item received, left unchanged when a page
     * comes back empty.
     */
    private long lastTimestamp = 0;

    public CreditRecordPresenter(Context context, CreditRecordView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void switchType(boolean showAll) {
        this.showAll = showAll;
        requestPage(true);
    }

    private void requestPage(boolean isRefresh) {
        view.showLoading();
        if (showAll) {
            new CreditRecordRequest()
                    .setType(0)
                    .setRefreshOrLoadMore(isRefresh)
                    .setLastItemTimestamp(lastTimestamp)
                    .setLastLoaderTimeTag("last_load_time_credit_all")
                    .buildCmd(context, new CreditRecordLoader(this) {
                        @Override
                        public void deliver(List<CreditItem> list, boolean refresh) {
                            CreditRecordPresenter.this.onPageLoaded(list, refresh);
                        }
                    }).execute();
        } else {
            new BadCreditRecordRequest()
                    .setType(1)
                    .setRefreshOrLoadMore(isRefresh)
                    .setLastItemTimestamp(lastTimestamp)
                    .setLastLoaderTimeTag("last_load_time_credit_bad")
                    .buildCmd(context, new CreditRecordLoader(this) {
                        @Override
                        public void deliver(List<CreditItem> list, boolean refresh) {
                            CreditRecordPresenter.this.onPageLoaded(list, refresh);
                        }
                    }).execute();
        }
    }

    @Override
    public void loadNextPage() {
        requestPage(false);
    }

    private void onPageLoaded(List<CreditItem> list, boolean reset) {
        view.hideLoading();
        updateLastTimestamp(list);
        // An empty page is reported as an error rather than as an empty list, and the items
        // already shown are left as they are.
        if (list.size() == 0) {
            view.setError(true);
        } else {
            view.setError(false);
            // reset carries the refresh flag back from the loader, so a switch replaces the list
            // and a next page appends to it.
            if (reset) {
                view.setItems(list);
            } else {
                view.appendItems(list);
            }
        }
        // A full page of 20 means more may follow; 7 items, or none, turns loading more off.
        view.setHasMore(list.size() >= PAGE_SIZE);
    }

    private void updateLastTimestamp(List<CreditItem> list) {
        if (list != null && list.size() > 0) {
            lastTimestamp = list.get(list.size() - 1).getTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.view = null;
    }
}
