/*
 * A ViewModel base whose launchUI runs a block in viewModelScope and sends failures to a callback
 * or the log. quickLaunch offers a small builder, Execute, which collects start, success, fail and
 * exception callbacks. Its request runs a call that returns a HiResponse and dispatches the
 * result.
 */
package com.cytavel.ads.base.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.IMvmView
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.showLog
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel(), IMvmView {
    override val lifecycleOwner: LifecycleOwner
        get() {
            return super.lifecycleOwner
        }

    fun launchUI(block: suspend CoroutineScope.() -> Unit, error: ((Throwable) -> Unit)? = null) =
        viewModelScope.launch {
            runCatching {
                block()
            }.onFailure {
                // Cancellation is rethrown so coroutine cancellation keeps propagating and is not
                // reported as an error.
                if (it is CancellationException) throw it
                it.printStackTrace()
                // The error callback is used when given; otherwise the failure is only logged.
                error?.also { e ->
                    e(it)
                } ?: logd(it.toString())
            }
        }

    fun <R> quickLaunch(block: Execute<R>.() -> Unit) {
        Execute<R>().apply(block)
    }

    private fun showException(exception: String) {
        showLog(exception)
    }

    inner class Execute<R> {
        private var startBlock: (() -> Unit)? = null
        private var exceptionBlock: ((Throwable) -> Unit)? = null
        var failBlock: ((Int, String) -> Unit)? = null
        var successBlock: ((R?) -> Unit)? = null

        fun onStart(block: () -> Unit) {
            startBlock = block
        }

        fun onSuccess(block: (R?) -> Unit) {
            successBlock = block
        }

        fun onFail(block: (errorCode: Int, errorMessage: String) -> Unit) {
            failBlock = block
        }

        fun onException(block: (Throwable) -> Unit) {
            exceptionBlock = block
        }

        /**
         * Set onStart and onException before calling request: startBlock runs at once, and
         * exceptionBlock is captured when request is called.
         */
        fun request(block: suspend CoroutineScope.() -> HiResponse<R>?) {
            startBlock?.invoke()
            launchUI({
                // execute reports a null reply as fail(-1, …), a successful one as success(data),
                // and any other as fail(code, msg).
                block().execute(successBlock, failBlock)
            }, exceptionBlock)
        }
    }
}
