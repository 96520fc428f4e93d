package com.cytavel.ads.base

import android.view.View

/**
 * Click on one cell of a multi-creative ad view: the view, its index and its tag.
 */
interface OnCellClickListener {
    fun onCellClick(view: View, position: Int, tag: Any?)
}
