/*
 * Shows a location-problem panel with an image loaded from a fixed URL. Tapping tvOperation runs
 * the optional callback and then opens the system location settings.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.publicbundle.logger.Logger2

/**
 * 定位异常显示，点击打开系统定位设置
 */
class MedalLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onBtnClick: (() -> Unit)? = null

    companion object {
        private const val MEDAL_LOCATION_URL =
                "https://resource.example/user_medal_icon_ranking_location.webp"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_ranking_location, this)
        handleRankingLocationIv()
        findViewById<TextView>(R.id.tvOperation).setOnClickListener {
            // The callback runs before the settings screen is started, and it still runs if
            // starting that screen fails.
            onBtnClick?.invoke()
            try {
                // Starting the activity can throw, for example when no activity handles this
                // action, so the error is logged instead.
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } catch (e: Exception) {
                Logger2.e("open location setting error!", e)
            }
        }
    }

    fun setOnBtnClick(onBtnClick: (() -> Unit)? = null): Unit {
        this.onBtnClick = onBtnClick
    }

    private fun handleRankingLocationIv() {
        // During construction the view has no parent, so rootView is this layout and the lookup
        // searches the children inflated above. Nothing is loaded if the image view is absent.
        rootView?.findViewById<ImageView>(R.id.rankingLocationIv)?.also {
            ImageLoader.loadUrlInto(MEDAL_LOCATION_URL, it)
        }
    }
}
