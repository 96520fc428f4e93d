/*
 * Presenter contract for the guide screen, with its nested view. The view needs only setApplyText
 * plus the shared alert, dialog and context abilities. The presenter takes the info through
 * setInfo before handling apply or refund clicks, since both clicks use that info.
 */
package com.cytavel.userbundle.business.zmmyguide.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;

public interface GuideZmmyPresenter extends PresenterLifecycle{

    interface GuideZmmyView extends MvpView, ContextView, DialogView, AlertView2 {
        void setApplyText(String text);
    }

    void setInfo(AliZmmyInfo info);
    void onApplyClick();
    void onRefundClick();
}
