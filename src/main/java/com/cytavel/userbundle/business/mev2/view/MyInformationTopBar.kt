package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.mev2.SvipSkinConfig
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity

/**
 * The bar over the top of the "me" page: transparent while the profile card is in view, it fades
 * in (background and the user's nickname) as the list scrolls up by [fadeDistance].
 */
class MyInformationTopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val background = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val title = TextView(context).apply {
        setTextColor(Color.BLACK)
        textSize = 17f
        gravity = Gravity.CENTER
    }
    private val fadeDistance = DensityUtils.dp2px(context, 60f)

    init {
        addView(background, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        background.setBackgroundColor(Color.WHITE)
        onScrolled(0)
    }

    fun onBindView(data: MyProfileEntity?) {
        title.text = data?.nickName ?: ""
        val skin = data?.skinData?.scrollNavBarImage
        if (SvipSkinConfig.isSvipSkinSwitchOn() && data?.isSkinDataValid() == true && !skin.isNullOrBlank()) {
            ImageLoader.loadUrlInto(skin, background)
        } else {
            background.setImageDrawable(null)
        }
    }

    fun onScrolled(offset: Int) {
        val alpha = if (fadeDistance <= 0) 1f else (offset.toFloat() / fadeDistance).coerceIn(0f, 1f)
        background.alpha = alpha
        title.alpha = alpha
    }

    fun onDestroy() {
        background.setImageDrawable(null)
    }
}
