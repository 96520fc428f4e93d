/*
 * Builder-style front for one request. Each method stores a block or flag into the callback config
 * that the request's callback later reads, and configure lets the caller set request fields
 * directly. Setting the same hook twice keeps only the last block.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import androidx.lifecycle.Lifecycle
import com.cytavel.corebundle.net.model.api.ApiRequest

class EasyRequestWrapper<REQUEST : ApiRequest<RESULT>, RESULT>
(val request: REQUEST, private val easyCallback: EasyCallbackConfig<RESULT>) {

    fun configure(init: (REQUEST) -> Unit) {
        init(request)
    }

    fun onSuccess(block : (RESULT) -> Unit) {
        easyCallback.onSuccess = block
    }

    fun onSuccessRaw(block : (RESULT) -> Unit) {
        easyCallback.onSuccessRaw = block
    }

    fun onFailure(block : (errorCode: Int, msg: String?) -> Unit) {
        easyCallback.onFailure = block
    }

    fun onNotLogin(block : () -> Unit) {
        easyCallback.onNotLogin = block
    }

    fun onCanceled(block: () -> Unit) {
        easyCallback.onCanceled = block
    }

    fun onFinally(block: () -> Unit) {
        easyCallback.onFinally = block
    }

    fun setLifecycle(block : () -> Lifecycle) {
        // The block is evaluated at once; only the lifecycle it returns is stored, not re-read per
        // answer.
        easyCallback.lifecycle = block()
    }

    private var checkData = true

    fun setCheckData(checkData : Boolean) {
        this.checkData = checkData
        // The value goes into the config so the callback sees it, and into the local field for
        // isCheckData.
        easyCallback.checkData = checkData
    }

    fun isCheckData(): Boolean {
        return checkData
    }

    private var checkLogin = true

    fun setCheckLogin(checkLogin : Boolean) {
        this.checkLogin = checkLogin
        easyCallback.checkLogin = checkLogin
    }

    fun isCheckLogin(): Boolean {
        return checkLogin
    }
}
