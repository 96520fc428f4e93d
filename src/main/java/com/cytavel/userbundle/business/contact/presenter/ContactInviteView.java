/*
 * Declares the invite presenter's entry point, showShareDialog with the invitee phone, plus the
 * composite view type InviteSharePresenter needs: message, context, alert and activity abilities
 * in one interface.
 */
package com.cytavel.userbundle.business.contact.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;

public interface ContactInviteView extends PresenterLifecycle {
    interface ContactInviteViewComposite extends MvpView, ContextView, AlertView2, ActivityView {
    }
    void showShareDialog(String phone);
}
