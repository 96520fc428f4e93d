package com.cytavel.adapter.compose.widget

import android.graphics.drawable.LayerDrawable
import android.view.View
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/**
 * Linear section whose background view shows a drawable resource over its background colour.
 */
class ImageLinearLayoutHelper : LinearLayoutHelper() {

    private var imageRes: Int = 0

    fun setImage(imageRes: Int) {
        this.imageRes = imageRes
    }

    override fun bindLayoutView(layoutView: View) {
        super.bindLayoutView(layoutView)
        if (imageRes != 0) {
            val image = layoutView.resources.getDrawable(imageRes)
            val colour = layoutView.background
            layoutView.background = if (colour != null) LayerDrawable(arrayOf(colour, image)) else image
        }
    }
}
