package com.cytavel.configcenterclient

/**
 * A callback pair that reports whether an operation succeeded or failed.
 */
interface ResultListener {
    fun onSuccess()

    fun onFailure()
}
