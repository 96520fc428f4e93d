/*
 * Inflates the text banner for the login header, fills its title and content from XML attributes,
 * and offers a setter to change the content later.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R

/**
 * 登录页，上方蓝色渐变去带文字的banner
 */
class LoginHeaderBgTextView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.user_view_login_header_bg_text, this, true)
        // Attributes are read by index into the styleable array: index 1 is the title and index 0
        // the content, and a missing attribute yields an empty string.
        val ta = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.LoginHeaderBgTextView, defStyleAttr, 0)
        val titleStr = ta.getString(1) ?: ""
        val contentStr = ta.getString(0) ?: ""
        // Recycled right after reading, so the TypedArray is never touched again.
        ta.recycle()

        val userBgLoginHeadLl = findViewById<LinearLayout>(R.id.user_bg_login_head_ll)
        findViewById<TextView>(R.id.header_title_tv)?.text = titleStr
        findViewById<TextView>(R.id.header_content_tv)?.text = contentStr
        userBgLoginHeadLl.setBackgroundResource(R.drawable.paopao_verifycode_bg)
    }

    fun setHeaderContentText(contentText: String?) {
        findViewById<TextView>(R.id.header_content_tv)?.text = contentText ?: ""
    }
}
