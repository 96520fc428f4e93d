/*
 * Presenter for the commit success screen; constructing it sends one platform page-view event
 * through UbtUtil, with null as the extra argument.
 */
package com.cytavel.userbundle.business.commitsuccess.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil

class CommitSuccessPresenter(context: Context, view: CommitSuccessContract.CommitSuccessView) : TokenInvalidPresenter(context, view), CommitSuccessContract {
    var view = view

    init {
        UbtUtil.addPlatformPageView("APP_红包转余额成功页", null)
    }
}
