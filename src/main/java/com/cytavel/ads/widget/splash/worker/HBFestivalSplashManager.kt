package com.cytavel.ads.widget.splash.worker

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.removeFromParent

/**
 * Festival splash: for a creative matched to the user's birthday or sign-up anniversary, lays the
 * greeting with the user's nickname over the splash view.
 */
class HBFestivalSplashManager {

    private var greetingView: TextView? = null

    fun initFestivalSplash(container: ViewGroup?, creativeBean: HBAdCreativeBean?) {
        greetingView.removeFromParent()
        greetingView = null
        container ?: return
        val festival = creativeBean?.modeSegment?.festivalModel ?: return
        val nickName = festival.usr_pub_nick_name.orEmpty()
        val greeting = when (festival.festivalType) {
            "birthBlessing" -> "$nickName 生日快乐"
            "anniversaryBlessing" -> "$nickName 感谢一路相伴"
            else -> return
        }
        greetingView = TextView(container.context).apply {
            text = greeting.trim()
            setTextColor(Color.WHITE)
            textSize = 20f
            gravity = Gravity.CENTER
            container.addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL
            ).apply { topMargin = 120.dp2px })
        }
    }
}
