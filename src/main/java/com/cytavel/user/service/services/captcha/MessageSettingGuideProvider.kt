package com.cytavel.user.service.services.captcha

import android.content.Context
import com.cytavel.ui.app.dialog.CustomAlertDialog

/**
 * 系统通知引导弹窗的提供接口
 */
interface MessageSettingGuideProvider {

    /**
     * @param control 引导弹窗的显示收起监听
     */
    fun getMessageSettingGuideDialog(context: Context, control: GuideDialogControl?): CustomAlertDialog?
}
