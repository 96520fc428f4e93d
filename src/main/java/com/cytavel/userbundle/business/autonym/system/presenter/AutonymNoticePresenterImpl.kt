/*
 * Presenter for the notice screen that turns its two actions into navigation from the presenter's
 * context: one starts DeleteAccountRuleActivity with a plain intent, the other calls
 * LoginActivity.startWithTokenState with true.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymNoticePresenter.AutonymNoticeView
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity
import com.cytavel.userbundle.business.login.LoginActivity

class AutonymNoticePresenterImpl(context: Context, view: AutonymNoticeView?) :
    BasePresenter(context, view),
    AutonymNoticePresenter {
    /**
     * Kept as AutonymNoticeView so isViewActive can be called; the same view is also handed to
     * BasePresenter.
     */
    private var view: AutonymNoticeView? = view

    override fun openDeleteAccountRule() {
        // Navigation happens only when the view reports itself active; a null view or an inactive
        // one does nothing.
        if (view?.isViewActive() == true) {
            val intent = Intent(context, DeleteAccountRuleActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun returnToLogin() {
        // Uses the same active-view guard as openDeleteAccountRule.
        if (view?.isViewActive() == true) {
            LoginActivity.startWithTokenState(context, true)
        }
    }
}
