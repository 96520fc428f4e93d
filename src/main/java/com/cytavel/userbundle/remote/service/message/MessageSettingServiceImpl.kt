package com.cytavel.userbundle.remote.service.message

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.user.service.services.captcha.GuideDialogControl
import com.cytavel.user.service.services.captcha.MessageSettingGuideProvider
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView

/**
 * The guide that asks the user to turn on the app's notifications: its confirm opens the
 * system's notification settings of the app; the control hears when it shows and hides.
 */
class MessageSettingServiceImpl : MessageSettingGuideProvider {

    override fun getMessageSettingGuideDialog(context: Context, control: GuideDialogControl?): CustomAlertDialog? {
        var dialog: CustomAlertDialog? = null
        dialog = MessageNotificationDialogFactory.createMessageDialog(context, object : MessageNotificationDialogView.OnClickCallback {
            override fun onClickConfirm() {
                dialog?.dismiss()
                context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }

            override fun onClickCancel() {
                dialog?.dismiss()
            }
        })
        dialog.setOnShowListener { control?.onShow() }
        dialog.setOnDismissListener { control?.onHide() }
        return dialog
    }
}
