/*
 * Serves the JS bridge the live plugin name-to-class map from BiFrostPlugins and the app's user
 * agent taken from AppInfoUtils.
 */
package com.cytavel.bifrost.jsbridge

import android.content.Context
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService
import com.cytavel.bundlelibrary.util.AppInfoUtils

/**
 * 提供APP端对接JSBridge测功能
 */
class BiFrostJSBridgeServiceImpl : IBifrostJSBridgeService {

    override fun loadTinyJSBridge(): HashMap<String, String> {
        return BiFrostPlugins.getPlugins()
    }

    override fun getUA(context: Context): String {
        return AppInfoUtils.getUserAgent(context)
    }
}
