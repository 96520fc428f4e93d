/*
 * Shows a status row made of one text and one image. The init block inflates the layout into this
 * RelativeLayout and caches both child views once. setupView then fills them.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.hello.rover.R

class MessageAppStatusViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var messageAppStatusContentTv: TextView? = null
    private var messageAppStatusIv: ImageView? = null

    init {
        inflate(context, R.layout.dialog_message_app_status_view, this)
        messageAppStatusContentTv = findViewById(R.id.message_app_status_content_tv)
        messageAppStatusIv = findViewById(R.id.message_app_status_img)
    }

    fun setupView(content:String, imgId:Int){
        messageAppStatusContentTv?.setText(content)
        // imgId must be a drawable resource id, because Resources.getDrawable throws for an id
        // that does not resolve. If the cached image view is null, nothing is loaded.
        messageAppStatusIv?.setImageDrawable(resources.getDrawable(imgId))
    }
}
