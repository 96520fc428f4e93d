/*
 * Reports success or a failure code and message; the nested open class ignores both by default.
 */
package com.cytavel.taskcenter.loader.container.callback

interface LoadCallback {

    fun onSuccess()

    fun onFailed(code: Int, message: String?)

    open class EmptyLoadCallback : LoadCallback {
        override fun onSuccess() {}
        override fun onFailed(code: Int, message: String?) {}
    }
}
