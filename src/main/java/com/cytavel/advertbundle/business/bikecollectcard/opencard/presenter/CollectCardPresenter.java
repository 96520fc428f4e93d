/*
 * Contract between the collect-card activity and its presenter. The outer methods are actions the
 * activity forwards, and the nested view interface holds what the presenter calls back. finish,
 * setResult and startActivityForResult match Activity's own signatures, so an Activity implements
 * them as they are.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter;

import android.content.Intent;

import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo.Status;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView;

public interface CollectCardPresenter extends PresenterLifecycle {

    void openCard();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void openAllCards();

    public interface CollectCardOpenView extends BaseView {

        void setStatus(Status status);

        void onAdvertFinished();

        void hideCard();

        void showContent();

        void finish();

        void setResult(int resultOk, Intent intent);

        void startActivityForResult(Intent intent, int allCard);
    }
}
