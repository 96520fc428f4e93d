/*
 * Contract between the credit history screen and its presenter: the screen asks for the first or
 * next page, and the presenter answers through the view callbacks to replace or extend the list,
 * flag errors, stop refreshing and toggle the no-more footer.
 */
package com.cytavel.userbundle.business.credit.history.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;

import java.util.List;

public interface CreditHistoryContract extends PresenterLifecycle {

	void loadFirstPage();

    void loadNextPage();

    interface CreditHistoryView extends ContextView, AlertView2 {
		
		void setItems(List<NewCredit> newlyItems);
		
		void setError(boolean error);
		
		void appendItems(List<NewCredit> moreItems);
		
		void setNoMoreVisible(boolean noMore);

		void stopRefreshing();
	}
}
