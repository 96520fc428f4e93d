package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * 新版本提示: shows the user that a new version is there.
 */
interface IUpdatePrompter {
    fun showPrompt(context: Context, updateInfo: UpdateInfo)
}
