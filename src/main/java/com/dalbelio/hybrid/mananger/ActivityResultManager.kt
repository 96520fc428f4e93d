/*
 * Keeps a callback and a result for each requestCode, so that a result saved earlier can be
 * delivered on a later event. setRequestCodeAndCallback writes the code into the caller's params
 * Bundle. setResult and interceptEvent read the code back from the Bundle they receive, and
 * interceptEvent calls the callback and then drops both map entries.
 */
package com.dalbelio.hybrid.mananger

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.publicbundle.logger.Logger2 as Logger
import java.util.concurrent.ConcurrentHashMap

object ActivityResultManager {
    private const val REQUEST_CODE = "requestCode"
    private val callbackMap = ConcurrentHashMap<Int,ActivityResultCallback>(8)
    private val resultMap = ConcurrentHashMap<Int, Pair<Int, Intent?>>(8)

    /**
     * 暂存调用方的requestCode和Callback，后续onResult时回调
     * */
    fun setRequestCodeAndCallback(requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?) {
        // Nothing is stored unless both values are present, and the code goes into params only
        // when params is non-null.
        if(requestCode != null && callback != null){
            params?.putInt(REQUEST_CODE, requestCode)
            callbackMap[requestCode] = callback
        }
    }

    /**
     * 保存本次事件的resultCode和Intent
     * */
    fun setResult(resultCode: Int, intent: Intent, params: Bundle?) {
        // A Bundle without the key yields 0, so the result is then filed under 0.
        params?.getInt(REQUEST_CODE, 0)?.let {
            resultMap[it] = Pair(resultCode, intent)
        }
    }

    /**
     * 后续进入事件，使用requestCode进行回调，回调完成之后移除callback和result
     * */
    fun interceptEvent(params: Bundle?) {
        val requestCode = params?.getInt(REQUEST_CODE, 0) ?: return
        val callback = callbackMap[requestCode] ?: return
        // With no stored result, the callback gets RESULT_CANCELED as its resultCode and a null
        // Intent.
        val result = resultMap[requestCode] ?: Pair(Activity.RESULT_CANCELED, null)
        Logger.debug("Nebula", "onResult requestCode:$requestCode resultCode:${result.first} intent:${result.second}")
        callback.onActivityResult(requestCode, result.first, result.second)
        // Cleanup runs after the callback, so each registration fires at most once and a repeated
        // event finds no callback.
        cleanup(requestCode)
    }

    // 清理
    private fun cleanup(requestCode: Int) {
        callbackMap.remove(requestCode)
        resultMap.remove(requestCode)
    }
}
