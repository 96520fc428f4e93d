/*
 * One marquee item: a layout with a text line and a right-arrow image, built once in the
 * constructor; after that, initData only changes the text.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.rover.R
import com.cytavel.imageloader.ImageLoader

/**
 * 个人中心会员narquee item
 */
class VipMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val MARQUE_VIEW_RIGHT_ARROW = "https://resource.cdn.example/vip_me_marquee_right_arrow.png"

    private var textView: TextView? = null
    private var imageView: ImageView? = null

    init {
        init()
    }

    private fun init() {
        // The layout is inflated with attachToRoot false and then added by addView, so its root
        // becomes a single child of this ConstraintLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.vip_me_marquee_hint, this, false)
        textView = view.findViewById(R.id.marqueeTv)
        imageView = view.findViewById(R.id.marqueeIv)
        imageView?.apply { ImageLoader.loadUrlInto(MARQUE_VIEW_RIGHT_ARROW, this) }
        addView(view)
    }


    fun initData(data: MyVipMarqueView.MarqueeItemData?) {
        // A null item shows an empty line.
        textView?.text = data?.subtitles ?: ""
    }
}
