/*
 * Inflates the ad_view_lbs layout into this RelativeLayout, sends clicks on the whole view to an
 * optional LbsViewClickListener, and loads an image URL into the lbsImgView child.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.hello.rover.R
import com.cytavel.advertbundle.utils.image.ImageLoaderHelper
import com.cytavel.ui.util.NoDoubleClickListener2

class LbsView : RelativeLayout {
    private var lbsViewClickListener: LbsViewClickListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ad_view_lbs, this)
        setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                // Clicks that arrive before setLbsViewClickListener is called are dropped by the
                // safe call.
                lbsViewClickListener?.lbsOnClickListener(view)
            }
        })
    }

    fun setLbsViewClickListener(lbsViewClickListener: LbsViewClickListener) {
        this.lbsViewClickListener = lbsViewClickListener
    }

    fun setLbsInfo(imgUrl: String?) {
        // Null or empty URLs return early, which keeps the !! below from throwing and leaves any
        // earlier image in place.
        if (TextUtils.isEmpty(imgUrl)) return
        ImageLoaderHelper.loadUrl(context, imgUrl!!, findViewById(R.id.lbsImgView))
    }

    interface LbsViewClickListener {

        fun lbsOnClickListener(view: View)
    }
}
