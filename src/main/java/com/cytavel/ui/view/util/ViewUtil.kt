package com.cytavel.ui.view.util

import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Ends a pull-to-refresh from the engine's callbacks: an error finishes it as failed, a release
 * (nothing left to show) as done.
 */
object ViewUtil {

    @JvmStatic
    fun notifyError(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(false)
    }

    @JvmStatic
    fun notifyRelease(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(true)
    }
}
