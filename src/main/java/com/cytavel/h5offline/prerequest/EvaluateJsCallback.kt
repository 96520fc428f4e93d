/*
 * Shared ValueCallback that logs the result of a WebView's evaluateJavascript at error level under
 * the H5Offline tag.
 */
package com.cytavel.h5offline.prerequest

import android.webkit.ValueCallback
import com.cytavel.publicbundle.logger.Logger2

internal object EvaluateJsCallback :ValueCallback<String>{
    override fun onReceiveValue(result: String?) {
        logResult(result)
    }

    private fun logResult(result: String?) {
        Logger2.e("H5Offline", "evaluateJavascript:$result")
    }
}
