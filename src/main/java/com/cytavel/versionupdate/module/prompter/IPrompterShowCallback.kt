package com.cytavel.versionupdate.module.prompter

/**
 * 提示弹窗状态: shown, stopped before showing, gone again.
 */
interface IPrompterShowCallback {
    fun onShow()

    fun onAbort()

    fun onDisappear()
}
