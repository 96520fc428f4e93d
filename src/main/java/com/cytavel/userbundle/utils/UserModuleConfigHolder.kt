/*
 * Keeps one process-wide UserModuleInitConfig, which is null until setConfig runs; setConfig(null)
 * clears it again.
 */
package com.cytavel.userbundle.utils

import com.cytavel.user.service.actions.model.UserModuleInitConfig

/**
 * 用户模块初始化配置持有者
 */
object UserModuleConfigHolder {
    private var config: UserModuleInitConfig? = null

    fun setConfig(config: UserModuleInitConfig?) {
        this.config = config
    }

    fun getConfig(): UserModuleInitConfig? {
        return config
    }
}
