/*
 * One tab cell that inflates its own layout on construction; setData replaces the label text and
 * typeface together.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.hello.rover.R

class CouponAndCardTabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,

    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null if the inflated layout has no CACTabItemTv, and setData then does nothing.
     */
    private var tabLabel: TextView? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.user_coupon_and_card_tab_item, this, true)
        tabLabel = findViewById(R.id.CACTabItemTv)
    }

    fun setData (labelText: String?, selectFont:Typeface){
        tabLabel?.text = labelText
        tabLabel?.typeface = selectFont
    }
}
