/*
 * A full-width footer label for the bottom of a list, with 20dp padding above and below and
 * centred 12sp text in a fixed theme colour, showing footText or, when none is given, the shared
 * no-data string.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.hello.rover.R
import com.cytavel.ui.extension.view.color
import com.cytavel.ui.extension.view.string
import com.cytavel.publicbundle.util.DensityUtils

/**
 * @description 列表数据底部视图
 */
class NoDataFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    footText: String? = null
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        textSize = 12f
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(0, DensityUtils.dp2px(context, 20f), 0, DensityUtils.dp2px(context, 20f))
        // Only null falls back to the default string; an empty footText is shown as an empty
        // label.
        text = footText ?: this.string(R.string.pb_common_list_no_data)
        setTextColor(this.color(R.color.pb_color_879099))
        gravity = Gravity.CENTER
        this.layoutParams = layoutParams
    }
}
