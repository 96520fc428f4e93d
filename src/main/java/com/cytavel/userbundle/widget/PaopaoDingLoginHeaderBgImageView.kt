/*
 * Inflates a fixed header banner layout into itself and does nothing else; the @JvmOverloads
 * constructor lets it be created from both code and XML.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.hello.rover.R

/**
 * 登录页，上方蓝色渐变去带图片的banner
 */
class PaopaoDingLoginHeaderBgImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.user_login_header_paopaoding_bg_view, this)
    }

}
