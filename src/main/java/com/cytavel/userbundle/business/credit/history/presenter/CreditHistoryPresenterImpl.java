/*
 * Loads credit history a page at a time by cursor: the first request sends an empty guid, and each
 * later one sends the lastId returned by the previous page. lastId, loadedCount and isLoadedAll
 * carry state between requests, so loadFirstPage must run before loadNextPage. Every callback
 * returns early once the presenter is destroyed, because onDestroy clears view.
 */
package com.cytavel.userbundle.business.credit.history.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.LoginAwareCallbackCommand;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.userbundle.business.credit.history.model.api.NewCreditListRequest;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCreditList;

import java.util.List;

public class CreditHistoryPresenterImpl extends TokenInvalidPresenter
		implements CreditHistoryContract {

	/**
	 * A page with fewer items than this marks the end of the history.
	 */
	private int pageSize = 10;//每页请求10条
	private String lastId = "";
	private int loadedCount = 0;
	private boolean isLoadedAll;
	private CreditHistoryView view;

	public CreditHistoryPresenterImpl(Context context, CreditHistoryView view) {
		super(context, view);
		this.view = view;
	}

	@Override
	public void loadFirstPage() {
		view.showLoading();
		new NewCreditListRequest().setGuid("")
				.buildCmd(context, new LoginAwareCallbackCommand(this) {
					@Override
					public void onApiSuccess(Object o) {
						onFirstPageLoaded((NewCreditList) o);
					}

					public void onFirstPageLoaded(NewCreditList list) {
						// The request may finish after onDestroy has cleared view, so nothing is
						// touched then.
						if (isDestroy() || view == null) {
							return;
						}
						view.hideLoading();
						view.stopRefreshing();
                        handleFirstPage(list);
					}

					@Override
					public void onFailed(int code, String msg) {
						if (isDestroy() || view == null) {
							return;
						}
						view.stopRefreshing();
						view.hideLoading();
						view.setError(true);
					}
				}).execute();
	}

	@Override
	public void loadNextPage() {
		// Once the end is reached, no request is sent, but the refresh indicator is still stopped.
		if (isLoadedAll) {
			view.stopRefreshing();
			return;
		}
		view.showLoading();
        new NewCreditListRequest().setGuid(lastId)
                .buildCmd(context, new LoginAwareCallbackCommand(this) {
					@Override
					public void onApiSuccess(Object o) {
						onNextPageLoaded((NewCreditList) o);
					}

					public void onNextPageLoaded(NewCreditList list) {
						if (isDestroy() || view == null) {
							return;
						}
						view.hideLoading();
						view.stopRefreshing();
						handleNextPage(list);
					}

					@Override
					public void onFailed(int code, String msg) {
						if (isDestroy() || view == null) {
							return;
						}
						view.stopRefreshing();
						view.hideLoading();
						view.setError(true);
					}
				}).execute();

	}

	private void handleFirstPage(NewCreditList list) {
		view.setError(false);
		if (CollectionUtils2.isEmpty(list.getList())) {
            view.setItems(null);
			lastId = "";
			loadedCount = 0;
		} else {
			view.setItems(list.getList());
			List<NewCredit> moreCredits = list.getList();
			if (!CollectionUtils2.isEmpty(moreCredits)) {
				// With 10 per page, a first page of 10 leaves more to load, while a page of 4
				// marks everything as loaded.
				isLoadedAll = moreCredits.size() < pageSize;
				view.setNoMoreVisible(false);
			}
			lastId = list.getLastId();
			loadedCount = moreCredits.size();
		}
	}

	private void handleNextPage(NewCreditList list) {
		view.setError(false);
		if (CollectionUtils2.isEmpty(list.getList())) {
			isLoadedAll = true;
			// An empty next page ends paging; the footer shows only if at least 13 items were
			// loaded in total.
			view.setNoMoreVisible(loadedCount >= 13);
		} else {
			view.appendItems(list.getList());
			List<NewCredit> moreCredits = list.getList();
			lastId = list.getLastId();
			// Example: 10 items from the first page plus 4 here gives loadedCount 14; the page is
			// short, so isLoadedAll is true, and since 14 is at least 13 the footer shows.
			loadedCount += moreCredits.size();
			if (!CollectionUtils2.isEmpty(moreCredits)) {
				isLoadedAll = moreCredits.size() < pageSize;
				view.setNoMoreVisible(isLoadedAll && loadedCount >= 13);
			}
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        UbtUtil.addPageView("APP_历史记录", "哈啰信用分", null);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the view lets pending callbacks see null and skip their work.
		this.view = null;
	}
}
