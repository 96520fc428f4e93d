/*
 * Inflates a banner with a left and a right image and wires each image to its own listener
 * interface. setLeftBannerInfo and setRightBannerInfo each load their image from a URL through
 * ImageLoaderHelper, with a placeholder and the fixed argument 8, and attach a
 * NoDoubleClickListener2. That listener forwards the tap to whichever listener property is set
 * when the tap happens. If no listener is set, taps do nothing.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.hello.rover.R
import com.cytavel.advertbundle.utils.image.ImageLoaderHelper
import com.cytavel.ui.util.NoDoubleClickListener2
import kotlinx.android.synthetic.main.ad_view_wallet_bottom_banner.view.*

class WalletBottomBannerView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ad_view_wallet_bottom_banner, this)
    }

    // These are read when a tap fires, not when the setters run, so they may be assigned before or
    // after setLeftBannerInfo or setRightBannerInfo.
    var leftClickListener: LifeImageClickListener? = null
    var rightClickListener: RightImageClickListener? = null

    // Calling this again reloads the image and replaces the earlier click handler instead of
    // adding a second one.
    fun setLeftBannerInfo(leftUrl: String) {
        ImageLoaderHelper.loadUrlWithPlaceholder(context, leftUrl, 8, adIvHotActImageLeft)
        adIvHotActImageLeft.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                leftClickListener?.onLifeImageClick(v)
            }
        })
    }

    fun setRightBannerInfo(rightUrl: String) {
        ImageLoaderHelper.loadUrlWithPlaceholder(context, rightUrl, 8, adIvHotActImageRight)
        adIvHotActImageRight.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                rightClickListener?.onRightImageClick(v)
            }
        })
    }


    interface LifeImageClickListener {
        fun onLifeImageClick(view: View)
    }

    interface RightImageClickListener {
        fun onRightImageClick(view: View)
    }

}
