/*
 * Shows a network-error panel with an image loaded from a fixed URL. Tapping tvOperation runs the
 * optional callback set through setOnBtnClick.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.imageloader.ImageLoader

/**
 * 网络异常显示
 */
class MedalNetErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onBtnClick: (() -> Unit)? = null

    companion object {
        private const val RANKING_NET_ERROR_URL =
                "https://resource.example/user_medal_icon_ranking_net_error.webp"
    }

    init {
        // Passing this as parent with attach set to false gives the inflated root layout params
        // from this LinearLayout. The view is then added by hand after its image is set.
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_ranking_net_error, this, false)
            .also {
                handleNetErrorIv(it)
                addView(it)
            }
        // The button is found only because the inflated view was added just above.
        findViewById<TextView>(R.id.tvOperation).setOnClickListener {
            onBtnClick?.invoke()
        }
    }

    fun setOnBtnClick(onBtnClick: (() -> Unit)? = null): Unit {
        // Passing null removes the callback, so taps then do nothing.
        this.onBtnClick = onBtnClick
    }

    private fun handleNetErrorIv(view: View) {
        view.findViewById<ImageView>(R.id.medalRankingNetErrorIv)
            ?.also {
                ImageLoader.loadUrlInto(RANKING_NET_ERROR_URL, it)
            }
    }
}
