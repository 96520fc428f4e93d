package com.cytavel.versionupdate.listener

/**
 * 检测更新接口的回调: before the check request and after it, with whether an update was found.
 */
interface OnCheckUpdateListener {
    fun onBeforeCheck()

    fun onAfterCheck(hasUpdate: Boolean)
}
