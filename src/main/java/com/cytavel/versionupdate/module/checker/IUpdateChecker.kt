package com.cytavel.versionupdate.module.checker

import com.cytavel.versionupdate.module.manager.IUpdate

/**
 * 版本检查: asks for the version info and hands the result to the update flow.
 */
interface IUpdateChecker {
    fun onBeforeCheck()

    fun checkVersion(params: MutableMap<String, Any>?, updateProxy: IUpdate)

    fun onAfterCheck(hasUpdate: Boolean)
}
