/*
 * Two no-argument hooks: one for the dialog appearing and one for it hiding.
 */
package com.cytavel.user.service.services.captcha

/**
 * 引导弹窗的显示收起监听，需要每次[MessageSettingGuideProvider.getMessageSettingGuideDialog]时，都设置这里
 */
interface GuideDialogControl {
    fun onShow()
    fun onHide()
}
