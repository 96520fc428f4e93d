/*
 * Contract for a load-more footer view and its loading, finished and no-more-data states.
 */
package com.cytavel.library.lego.core

import android.view.View

interface LoadMoreFooter {

    fun getLegoFooterView(): View

    fun onLegoFooterLoading()

    fun loadEnd()

    fun noMoreData()
}
