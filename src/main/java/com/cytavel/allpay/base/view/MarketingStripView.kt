/*
 * Shows a marketing strip with a title and a content line, and the content alone decides whether
 * the strip appears. Null or empty content hides the whole strip and clears both texts.
 */
package com.cytavel.allpay.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R

/**
 * 营销活动展示条
 */
class MarketingStripView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_base_view_marketing_strip, this)
    }

    /**
     * When content is empty, the title is dropped even if it is non-empty. When content is
     * present, the title is shown as given, including an empty one.
     */
    fun setContent(title: String, content: String?) {
        if (content.isNullOrEmpty()) {
            visibility = View.GONE
            findViewById<TextView>(R.id.marketing_strip_content_tv).text = ""
            findViewById<TextView>(R.id.marketing_strip_title_tv).text = ""
        } else {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.marketing_strip_content_tv).text = content
            findViewById<TextView>(R.id.marketing_strip_title_tv).text = title
        }
    }

}
