package com.cytavel.bifrost.jsbridge.services

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * A bifrost plugin: one module of the mini-program "bifrost" JS-API. A new instance answers each
 * call: onInitialized, then doAction with the page's parameters; the answer goes to callback.
 */
abstract class BaseBiFrostPlugin {

    open fun onInitialized() {
    }

    open fun onFinalized() {
    }

    abstract fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    )
}
