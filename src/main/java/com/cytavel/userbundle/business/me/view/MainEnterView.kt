/*
 * Shows one GridInfo entry as a compound view inflated from its own layout: the title goes into a
 * text view, and the logo and badge images are loaded from URLs.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.imageloader.loadUrl
import com.cytavel.ui.view.ext.hide
import com.cytavel.userbundle.business.me.model.entity.GridInfo

class MainEnterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_main_enter_widget, this)
    }

    /**
     * Looks up the child views on every call instead of caching them. The badge image comes from
     * scriptUrl, not logoPath.
     */
    fun bindData(info: GridInfo) {
        findViewById<TextView>(R.id.tv_main_name).text = info.mainTitle
        findViewById<ImageView>(R.id.iv_main_avatar).loadUrl(info.logoPath)
        findViewById<ImageView>(R.id.iv_main_badge).loadUrl(info.scriptUrl)
    }

    /**
     * Only the badge is hidden; the title and avatar stay as they were bound.
     */
    fun dismiss() {
        findViewById<ImageView>(R.id.iv_main_badge).hide()
    }
}
