/*
 * Base for URL pool providers: subclasses supply the current URL and react when every test URL
 * fails. onUrlTestFailed posts to the main thread. There, once phone-state permission is held and
 * the network is available, it calls onTestFailed at most once per instance, because the private
 * error flag is never reset.
 */
package com.cytavel.networking.http.core

import android.Manifest
import android.os.Handler
import android.os.Looper
import com.cytavel.networking.util.NetworkUtils
import com.yanzhenjie.permission.AndPermission

/**
 * c端地址池提供者
 */
abstract class UrlProvider {


    open fun defaultUrl(): String = url()

    /**
     * 当前正在使用的地址
     */
    abstract fun url(): String

    /**
     * 测试地址池全部访问失败
     */
    abstract fun onTestFailed()

    open fun customCryptoConfig(): CryptoConfig? = null

    private var handler: Handler = Handler(Looper.getMainLooper())

    @Volatile
    private var error = false

    @Synchronized
    fun onUrlTestFailed(failedUrl: String) {
        handler.post {
            if (AndPermission.hasPermissions(
                    NetworkManager.context,
                    Manifest.permission.READ_PHONE_STATE
                ) && NetworkUtils.isNetworkAvailable(NetworkManager.context)
            ) {
                if (error) {
                    return@post
                }
                error = true
                onTestFailed()
            }
        }
    }

    class CryptoConfig {
        var enabled: Boolean = true
    }
}
