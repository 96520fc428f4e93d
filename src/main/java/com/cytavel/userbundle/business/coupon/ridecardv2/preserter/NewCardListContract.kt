/*
 * Declares the paged card-list contract: refresh and load-more take the same status, business type
 * and filters, and the view gets a first page, appended pages, a load-more error flag or an empty
 * state.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.preserter

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.coupon.ridecardv2.model.NewCardEntityV2

interface NewCardListContract {

    fun refreshCards(status: Int, businessType: Int, filterBusinessTypes: List<Int?>?)

    fun loadMoreCards(status: Int, businessType: Int, filterBusinessTypes: List<Int?>?)

    interface NewCardListView : AlertView2, ContextView {
        fun showCards(cards: NewCardEntityV2?)

        fun appendCards(cards: NewCardEntityV2?)

        fun setLoadMoreError(isError: Boolean)

        fun showEmpty()
    }
}
