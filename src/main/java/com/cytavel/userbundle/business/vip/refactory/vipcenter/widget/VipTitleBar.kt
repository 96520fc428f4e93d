/*
 * Inflates the VIP title bar layout and wires its two buttons. Back closes the hosting Activity.
 * The rule text first notifies an optional listener, then opens a fixed page through UrlRouter.
 * setPaddingTop pads the top of the bar by the status bar height.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter

class VipTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {
    var ruleClickListener :OnClickListener ? = null

    val url = "https://m.rideapp.example/mf/spa/u_aexekj/latest/MA2204193038743581755965440.html?activityCode=MA2204193038743581755965440"
    init {
        LayoutInflater.from(context).inflate(R.layout.vip_view_title_bar,this)
        // The context must be an Activity; otherwise this cast throws when back is tapped.
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            (context as Activity).finish()
        }
        // The optional listener runs first, and the rule page opens afterwards whatever the
        // listener does.
        findViewById<TextView>(R.id.ruleTv).setOnClickListener {
            ruleClickListener?.onClick(it)
            UrlRouter.from(context).url(url).navigate()
        }
    }

    /** Sets [ruleClickListener] from a function, the form the pages call. */
    fun setRuleClickListener(listener: (android.view.View) -> Unit) {
        ruleClickListener = OnClickListener { listener(it) }
    }

    fun setPaddingTop(){
        // getIdentifier returns 0 when the dimension is missing, so the top padding falls back to
        // 0. The other three paddings are always reset to 0.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        setPadding(0,if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            resources.getDimensionPixelSize(resourceId)
        }else 0,0,0)
    }
}
