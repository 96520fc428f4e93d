package com.cytavel.versionupdate.listener

/**
 * 更新弹窗显示与隐藏对外的回调: the host decides to show the update UI (showUpdateUI) or not
 * (showFail).
 */
interface IAppUpdateShowStatusListener {
    fun showCallback(showUpdateUI: () -> Unit, showFail: () -> Unit)
}
