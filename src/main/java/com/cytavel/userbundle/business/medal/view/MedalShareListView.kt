/*
 * Inflates the medal list share layout into this frame and always measures it at the device width,
 * letting the height grow to fit the content whatever the parent asks for.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.hello.rover.R
import com.cytavel.userbundle.utils.ScreenUtils

class MedalShareListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var deviceWidth = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_list_share_image, this)
        deviceWidth = ScreenUtils.getDeviceWidth(context)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val actualWidthMeasureSpec = MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.EXACTLY)
        // UNSPECIFIED height lets the inflated content report its full height instead of being cut
        // to the parent's bound.
        val actualHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        super.onMeasure(actualWidthMeasureSpec, actualHeightMeasureSpec)
    }

}
