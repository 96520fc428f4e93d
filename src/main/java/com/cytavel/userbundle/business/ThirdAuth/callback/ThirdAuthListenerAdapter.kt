/*
 * Implements AuthCallback with an empty onResult. It adds onAuthFinished and onAuthFailed as new
 * open hooks, which override nothing because neither carries the override modifier.
 */
package com.cytavel.userbundle.business.ThirdAuth.callback

import com.cytavel.user.service.services.thirdauth.callback.AuthCallback

/**
 * 第三方授权监听器抽象适配器。
 * <p>
 * 提供空的默认实现，子类可选择性覆写 onResult、onAuthFinished 和 onAuthFailed。
 * </p>
 */
abstract class ThirdAuthListenerAdapter : AuthCallback {

    override fun onResult(accountAuthResult: String) {
    }

    open fun onAuthFinished(code: Int?, message: String?) {}

    open fun onAuthFailed(code: Int?, message: String?) {}
}
