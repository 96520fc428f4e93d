/*
 * Inflates the share QR code layout and always measures it at the full screen width, which is read
 * once at construction.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.hello.rover.R
import com.cytavel.userbundle.utils.ScreenUtils

class MedalQrCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var deviceWidth: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_share_qr_code, this)
        deviceWidth = ScreenUtils.getScreenWidth(context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's specs are ignored. Width is exactly the screen width and height is
        // unspecified, so the view is as tall as its content whatever the parent allows.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

}
