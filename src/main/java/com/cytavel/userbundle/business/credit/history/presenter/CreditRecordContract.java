/*
 * Contract between the credit record screen and its presenter: switchType chooses all records or
 * only bad ones and reloads, loadNextPage extends the list, and the view receives replaced or
 * appended items, an error flag and whether more pages remain.
 */
package com.cytavel.userbundle.business.credit.history.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.List;

public interface CreditRecordContract extends PresenterLifecycle {

    void switchType(boolean showAll);

    void loadNextPage();

    interface CreditRecordView extends ContextView, AlertView2 {

        void setItems(List<CreditItem> list);

        void setError(boolean hasError);

        void appendItems(List<CreditItem> moreItems);

        void setHasMore(boolean hasMore);
    }
}
