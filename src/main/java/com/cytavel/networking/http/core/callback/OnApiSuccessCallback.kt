package com.cytavel.networking.http.core.callback

import com.cytavel.networking.http.core.listener.ApiFailureListener

/**
 * Callback that also wants the data of a successful reply.
 */
interface OnApiSuccessCallback : ApiFailureListener {
    fun onApiSuccess(data: Any?)
}
