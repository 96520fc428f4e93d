package com.cytavel.platform.accountinfo.callback

/**
 * Receives failures from the loaders; AccountFlow forwards the code and message without altering
 * them.
 */
interface ErrorCallback {

    /**
     * @param errorCode 错误代码
     * @param errorMessage 错误信息
     */
    fun onError(errorCode: Int, errorMessage: String)

}
