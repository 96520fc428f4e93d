/*
 * A tab item that shows a label and a selection background. initView inflates nothing. setText and
 * setTabSelect therefore only take effect when children with rl_new_trip_collect_text and
 * rl_new_trip_collect_select_bg are already inside this layout, for example from the XML that
 * declares it. Otherwise the ?. lookups make both calls do nothing.
 */
package com.eltatra.business.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil

/**
 * 个人中心 tab layout item
 */
class RoverUserTabLayoutItemView : RelativeLayout {

    var activity: Activity? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.rl_new_trip_collect_text)?.apply {
            this.text = text
        }
    }

    /**
     * A selected tab gets rover_black text and a shown background. An unselected tab gets
     * color_6C747A text and an invisible background. This updates only this item, so every tab
     * must be called when the selection changes.
     */
    fun setTabSelect(select: Boolean) {
        val textColor = if (select) {
            R.color.rover_black
        } else {
            R.color.color_6C747A
        }
        findViewById<TextView>(R.id.rl_new_trip_collect_text)?.apply {
            this.setTextColor(getContext().resources.getColor(textColor))
        }
        if (select) {
            findViewById<ImageView>(R.id.rl_new_trip_collect_select_bg)?.apply {
                ViewUtil.show(this)
            }
        } else {
            findViewById<ImageView>(R.id.rl_new_trip_collect_select_bg)?.apply {
                ViewUtil.invisible(this)
            }
        }
    }
}
