/*
 * Supplies the default vertical exposure test: a check point visibleRatio down the item must lie
 * strictly inside the list's window span, less the offsets.
 */
package com.cytavel.library.lego.support.expose

import android.view.View

open class VerticalExposeChecker : AbstractExposeChecker() {
    override fun isExposed(itemView: View, itemLocInWindow: IntArray, recyclerView: View): Boolean {
        if (itemLocInWindow.size != 2) {
            return false
        }

        val contentTop = itemLocInWindow[1]
        val contentHeight = itemView.height

        // An item whose height minus vertical padding is at most 1 px never counts; for example,
        // height 20 with 10 px top and bottom padding gives 0.
        if (contentHeight - itemView.paddingTop - itemView.paddingBottom <= 1) {
            return false
        }

        // 可见区域的 1/2 高度处（默认可配置）
        val checkPointY = (contentTop + contentHeight * 1.0f * visibleRatio).toInt()

        val rvLocation = recyclerLocation
        // Before recyclerLocation is set, the list top is taken as 0, the window top.
        val rvTop = rvLocation?.get(1) ?: 0
        val exposeTop = rvTop + topOffset
        val exposeBottom = rvTop + recyclerView.height - bottomOffset

        return checkPointY > exposeTop && checkPointY < exposeBottom
    }
}
