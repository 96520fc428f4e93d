/*
 * Builds the body of a two-button notification dialog. The init block inflates the layout and
 * caches the image, title, content and button views. setupView loads the top image, sets the four
 * texts and stores the callback. It then attaches click listeners that forward to that callback,
 * so the buttons do nothing until setupView has run. OnClickCallback is how the dialog host learns
 * which button was pressed.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.text.SpannableString
import android.widget.RelativeLayout
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.userbundle.widget.SafeRatioImageView

class MessageNotificationDialogView(context: Context) : RelativeLayout(context) {

    private var messageNotificationDialogImgV2:SafeRatioImageView? = null

    private var messageNotificationDialogTitle:TextView? = null

    private var messageNotificationDialogContent:TextView? = null

    private var messageNotificationDialogBlueBtn:TextView? = null

    private var messageNotificationDialogWhiteBtn:TextView? = null

    /**
     * The listeners read this field at click time. If it is null, both buttons do nothing.
     */
    private var callback:OnClickCallback? = null

    init {
        inflate(context, R.layout.dialog_message_notification_view, this)
        messageNotificationDialogImgV2 = findViewById(R.id.message_notification_dialog_img_V2)
        messageNotificationDialogTitle = findViewById(R.id.message_notification_dialog_title)
        messageNotificationDialogContent = findViewById(R.id.message_notification_dialog_content)
        messageNotificationDialogBlueBtn = findViewById(R.id.message_notification_dialog_btn1)
        messageNotificationDialogWhiteBtn = findViewById(R.id.message_notification_dialog_btn2)
    }

    fun setupView(title:String, content:SpannableString, blueBtnText: String, whiteBtnText: String, callback:OnClickCallback?) {
        messageNotificationDialogImgV2?.let {
            // The image address is fixed, so only the texts and callback differ from one setupView
            // call to the next.
            ImageLoader.loadUrlInto("https://resource.cdn.example/homepage_msgsetting_topimg@3x.png", it)
        }
        messageNotificationDialogTitle?.setText(title)
        messageNotificationDialogContent?.setText(content)
        messageNotificationDialogBlueBtn?.setText(blueBtnText)
        messageNotificationDialogWhiteBtn?.setText(whiteBtnText)
        this.callback = callback
        // Calling setupView again replaces the listeners rather than adding more, because a view
        // holds a single click listener.
        setupBtnActions()
    }

    private fun setupBtnActions() {
        messageNotificationDialogBlueBtn?.setOnClickListener {
            callback?.onClickConfirm()
        }
        messageNotificationDialogWhiteBtn?.setOnClickListener {
            callback?.onClickCancel()
        }
    }

    interface OnClickCallback{
        fun onClickConfirm()

        fun onClickCancel()
    }
}
