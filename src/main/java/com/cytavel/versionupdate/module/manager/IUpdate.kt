package com.cytavel.versionupdate.module.manager

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * 版本更新流程: check (before, check, after), then prompt for a new version or report none.
 */
interface IUpdate {
    fun update()

    fun getContext(): Context

    fun onBeforeCheck()

    fun checkVersion()

    fun onAfterCheck(hasUpdate: Boolean)

    fun findNewVersion(updateInfo: UpdateInfo, updateProxy: IUpdate)

    fun noNewVersion(msg: String?, updateInfo: UpdateInfo?)
}
