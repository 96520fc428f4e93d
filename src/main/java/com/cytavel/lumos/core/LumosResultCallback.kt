package com.cytavel.lumos.core

/**
 * Result of a [com.cytavel.lumos.Lumos] call: the parsed data, or the gateway's code and message.
 */
interface LumosResultCallback<T> {
    fun onSuccess(data: T?)

    fun onError(code: String?, msg: String?)
}
