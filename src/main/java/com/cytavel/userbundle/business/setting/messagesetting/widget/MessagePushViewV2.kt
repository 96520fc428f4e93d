/*
 * Shows a push-settings header whose row opens an explanatory dialog when tapped. The click
 * handler first records a tracking event and builds a partly colored message. It then wraps a
 * MessageNotificationDialogView in a cancelable dialog and fills it with string resources and a
 * callback. Finally it shows the dialog and records an exposure event. Confirm closes the dialog
 * and forwards to the callback given through setCallback; cancel closes it and opens the
 * permission settings screen instead.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.app.AlertDialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.hello.rover.R
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.yanzhenjie.permission.AndPermission

class MessagePushViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This callback is read only when confirm is pressed, so setCallback may be called at any time
     * before then. Only onClickConfirm is ever forwarded to it.
     */
    private var callback: MessageNotificationDialogView.OnClickCallback? = null

    init {
        setupView(context)
    }

    fun setCallback(callback: MessageNotificationDialogView.OnClickCallback) {
        this.callback = callback
    }

    private fun setupView(context: Context) {
        inflate(context, R.layout.view_message_push_header, this)

       (findViewById<RelativeLayout>(R.id.new_message_push_setting_layout)).setOnClickListener {
           MessageSettingTracker.clickPushSettings(resources.getString(R.string.user_message_setting_new_message_push_text),"")
               val str = resources.getString(R.string.user_message_push_view_content_text).trimIndent()

            val spannableString = SpannableString(str)
            val fontStyle = resources.getColor(R.color.user_message_setting_show_example_bg)
            // Colors the characters from index 19 up to, but not including, 28. The resource
            // string must be at least 28 characters long after trimIndent, or setSpan throws.
            spannableString.setSpan(ForegroundColorSpan(fontStyle), 19, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val notificationDialogView = MessageNotificationDialogView(context)

           // The dialog is built before setupView so that the button callbacks below can capture
           // it.
           val dialog =
               HMUIDialogHelperV2.ContentViewBuilder(context)
                   .setCancelable(true)
                   .setContentView(notificationDialogView)
                   .build()

            val title = resources.getString(R.string.user_message_notifications_setting_title)
            val blueBtnText = resources.getString(R.string.user_message_push_view_title_text)
            val whiteTextBtn = resources.getString(R.string.user_message_push_view_btn2_text)

            notificationDialogView.setupView(title, spannableString,blueBtnText,whiteTextBtn , object : MessageNotificationDialogView.OnClickCallback {
                override fun onClickConfirm() {
                    dismissSafely(dialog)
                    dialog.dismiss()
                    callback?.onClickConfirm()
                    MessageSettingTracker.clickPushPopup("1")
                }

                override fun onClickCancel() {
                    dismissSafely(dialog)
                    // Opens the permission settings screen through AndPermission; no result is
                    // awaited here.
                    AndPermission.with(context).runtime().setting().start()
                    MessageSettingTracker.clickPushPopup("0")
                }
            })

            // Shown only after its content has been filled, and the exposure is tracked right
            // after.
            dialog.show();

            MessageSettingTracker.exposePushPopup()
        }
    }

    /**
     * Wraps dismiss so that an exception thrown while closing is printed instead of escaping the
     * click handler.
     */
    private fun dismissSafely(dialog: AlertDialog) {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
