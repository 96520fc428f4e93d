package com.cytavel.adapter.compose

import android.view.View

/**
 * Footer whose view is shown by ComposeRecyclerView and whose state follows its loading calls.
 */
interface LoadFooterHolder {

    fun getFooterView(): View

    fun showLoading()

    fun showLoadEnd()

    fun hideLoading()
}
