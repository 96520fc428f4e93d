package com.cytavel.routerprotocol.service.homepage.homedialog

import android.view.View

/**
 * Interceptors report the outcome through this; the no-reason variants sit beside the reasoned
 * ones with an optional reason, and the view and readiness queries describe the dialog.
 */
interface HomeDialogCallback {
    /** 取消没有原因 */
    fun onCancelNoReason()

    /**
     * 取消
     *
     * @param reason 取消原因
     */
    fun onCanceled(reason: String? = null)

    /** 对话框终止 */
    fun onAbortNoReason()

    /**
     * 对话框终止
     *
     * @param reason 终止原因
     */
    fun onHomeDialogAbort(reason: String? = null)

    /** 展示 */
    fun onConfirmShow()

    /**
     * 返回弹框类型
     */
    fun getPopupType(): String

    /**
     * 返回展示的弹框 View
     */
    fun getPopupView(): View?

    /**
     * 当前弹框是否已准备好
     */
    fun isDialogReady(): Boolean
}
