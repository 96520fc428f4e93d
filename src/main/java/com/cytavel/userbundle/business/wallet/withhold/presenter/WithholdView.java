/*
 * Contract between the withhold screen and its logic. The nested WithholdListView is what the
 * screen provides: it shows a list of Withhold entries and exposes its adapter. The outer
 * interface extends PresenterLifecycle and declares actions on a given entry and its position:
 * sign, confirm, cancel and status updates, along with progress, refresh and activity results.
 */
package com.cytavel.userbundle.business.wallet.withhold.presenter;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.userbundle.business.wallet.withhold.WithholdAdapter;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold;

import java.util.List;

public interface WithholdView extends PresenterLifecycle {
    /**
     * Merging the common view interfaces lets a single screen object handle alerts, dialogs,
     * context and activity access.
     */
    interface WithholdListView extends MvpView, AlertView, ContextView, DialogView, AlertView2, ActivityView {
        void showWithholds(List<Withhold> withholds);

        WithholdAdapter getAdapter();
    }

    void showProgress(boolean show);

    void refreshList();

    void attachActivity(Activity activity);

    void updateStatus(boolean signed,Withhold withhold,int position);

    /**
     * Takes the same three arguments as Activity.onActivityResult, so a result can be passed
     * through unchanged.
     */
    void handleResult(int requestCode, int resultCode, Intent data);

    void signWithhold(Withhold withhold, SignCallback signCallback);

    void confirmWithhold(boolean withhold, Withhold entity, int position);

    void cancelWithhold(boolean withhold, Withhold entity, int position);

}
