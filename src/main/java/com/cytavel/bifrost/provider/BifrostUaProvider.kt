/*
 * Builds the user agent from three parts in order: the default UA, then the app's UA read once at
 * construction, then the current value from BifrostUAManager.
 */
package com.cytavel.bifrost.provider

import android.content.Context

import com.alipay.mobile.nebula.provider.H5UaProvider
import com.cytavel.bifrost.manager.BifrostUAManager
import com.cytavel.bundlelibrary.util.AppInfoUtils

class BifrostUaProvider(context: Context) : H5UaProvider {
    private var ua = AppInfoUtils.getUserAgent(context)

    override fun getUa(defaultUa: String?): String {
        return "$defaultUa$ua${BifrostUAManager.instance.getUA()}"
    }
}
