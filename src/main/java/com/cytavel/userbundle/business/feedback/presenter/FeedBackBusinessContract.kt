/*
 * Presenter contract in which showBusinessType asks for business entries with one type marked, and
 * the nested view receives the resulting BizEntity list to display.
 */
package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity

interface FeedBackBusinessContract : PresenterLifecycle {

    fun showBusinessType(type: Int)

    interface FeedBackBusinessView : ContextView {
        fun showBusinessList(list: List<BizEntity>)
    }
}
