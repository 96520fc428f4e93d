/*
 * Ties the generic presenter loader callback to lists of CreditItem parsed from
 * CreditRecordResult; the presenter's anonymous subclasses supply deliver to receive each loaded
 * page.
 */
package com.cytavel.userbundle.business.credit.history.cache;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.cacheloader.command2.PresenterLoaderCallback;
import com.cytavel.userbundle.business.credit.history.model.entity.CreditRecordResult;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

public abstract class CreditRecordLoader
        extends PresenterLoaderCallback<CreditItem, CreditRecordResult> {

    public CreditRecordLoader(TokenInvalidPresenter presenter) {
        super(presenter);
    }
}
