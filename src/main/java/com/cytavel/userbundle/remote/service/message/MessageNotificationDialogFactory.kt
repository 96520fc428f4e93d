/*
 * Builds a cancelable dialog asking the user to turn on message notifications. Its content view
 * gets a title, body text and two button labels from string resources, and reports clicks to the
 * caller's callback.
 */
package com.cytavel.userbundle.remote.service.message

import android.content.Context
import android.text.SpannableString
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView

object MessageNotificationDialogFactory {

    /**
     * 提示用户打开消息通知的弹窗
     */
    @JvmStatic
    fun createMessageDialog(
        context: Context,
        callback: MessageNotificationDialogView.OnClickCallback
    ): CustomAlertDialog {
        // trimIndent removes shared leading indentation and blank first and last lines, so a
        // multi-line resource text shows without stray margins.
        val messageDialogText =
            context.resources.getString(R.string.user_homepage_message_dialog_content_text)
                .trimIndent()
        val tips = SpannableString(messageDialogText)
        val contentView = MessageNotificationDialogView(context)
        val dialog = HMUIDialogHelperV2.ContentViewBuilder(context)
            .setCancelable(true)
            .setContentView(contentView)
            .build()
        // The view is filled after build(), but it is the same instance given to setContentView,
        // so the returned dialog shows these texts.
        contentView.setupView(
            context.resources.getString(R.string.user_homepage_message_dialog_title_text),
            tips,
            context.resources.getString(R.string.user_homepage_message_dialog_blue_btn_text),
            context.resources.getString(R.string.user_homepage_message_dialog_white_btn_text),
            callback
        )

        return dialog
    }
}
