/*
 * Shows a pay banner. Every constructor delegates to the three-argument one, which inflates the
 * layout into this LinearLayout. setBannerInfo then shows the message area, fills its text and
 * loads the image. Taps on the image reach clickListener through a NoDoubleClickListener.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.advertbundle.utils.image.ImageLoaderHelper
import com.cytavel.advertbundle.business.bikebottombanner.view.AdvertImageView
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

class PayBannerView : LinearLayout {
  /**
   * Read only when a tap happens, so it may be set after setBannerInfo. If it is null, taps do
   * nothing.
   */
  var clickListener: PayBannerOnClickListener? = null

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
      defStyleAttr) {
    LayoutInflater.from(getContext()).inflate(R.layout.ad_view_pay_banner, this)
  }

  fun setBannerInfo(text: String?, url: String?) {
    findViewById<RelativeLayout>(R.id.adPayMessageLayout).visibility = View.VISIBLE
    // A null text keeps the text already in the layout.
    if (text != null)
      findViewById<TextView>(R.id.adPayMessageView).text = text
    // A null url skips both the image load and the click listener. Each call with a url replaces
    // the image's previous listener.
    if (url != null) {
      ImageLoaderHelper
          .loadUrl(getContext(), url, findViewById<AdvertImageView>(R.id.adPayBannerView),
              R.drawable.ad_bike_bottom_banner_main_default)
      findViewById<AdvertImageView>(R.id.adPayBannerView).setOnClickListener(
          object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
              clickListener?.onClick(view)
            }
          })
    }
  }

  interface PayBannerOnClickListener {
    fun onClick(view: View?)
  }
}
