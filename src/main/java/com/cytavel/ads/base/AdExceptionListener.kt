package com.cytavel.ads.base

/**
 * Receives an ad load failure: an error code, its message and optional extra fields.
 */
interface AdExceptionListener {
    fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>? = null)
}
