/*
 * Gives a linear layout helper's view a background drawable when backgroundResId is non-zero.
 */
package com.cytavel.library.lego.engine.v1.layout

import android.view.View

/**
 * @description: 如果需要给自适应卡片增加背景，可以使用此类
 *
 */
class BackgroundLinearLayoutHelper : BaseLinearLayoutHelper() {
    var backgroundResId: Int = 0

    override fun bindLayoutView(layoutView: View) {
        super.bindLayoutView(layoutView)
        // Zero means no background, and the view is left as the base class bound it.
        if (backgroundResId != 0) {
            layoutView.setBackgroundColor(0)
            layoutView.setBackgroundResource(backgroundResId)
        }
    }
}
