/*
 * A full-width, centered text footer for the end of a list. It collapses to zero height when it
 * has no text and offers two padding and color styles. setFooterText drives the collapse through
 * updateHeight.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.hello.rover.R
import com.cytavel.foundation.ext.view.objGetColor
import com.cytavel.publicbundle.util.DensityUtils

class NoDataFooterView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Default layout params are set here so updateHeight has params to change even before the view
     * is added to a parent.
     */
    init {
        textSize = 12f
        this.gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setNoDataLayout() {
        setPadding(0, DensityUtils.dip2px(context, 20f),
                0, DensityUtils.dip2px(context, 20f))
        setTextColor(objGetColor(R.color.text_color_999999))
    }

    fun setNoDataLayoutV2() {
        setPadding(0, DensityUtils.dip2px(context, 16f),
                0, DensityUtils.dip2px(context, 16f))
        setTextColor(objGetColor(R.color.text_color_666666))
    }

    /**
     * Reassigning layoutParams makes the view lay out again with the new height; if the params are
     * null, nothing changes.
     */
    private fun updateHeight(not_empty: Boolean) {
        var param = layoutParams
        if(param != null) {
            param.height = if (not_empty) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                0
            }
            layoutParams = param
        }
    }

    fun setFooterText(txt: String?) {

        // Null text is shown as empty. Null or "" sets the height to 0, while a non-empty string
        // such as "Done" restores WRAP_CONTENT.
        text = txt ?: ""
        updateHeight(txt?.isNotEmpty() ?: false)
    }

}
