package com.cytavel.bifrost.services

/**
 * Told once the mPaaS container has finished starting, with whether it succeeded and why not.
 */
interface IBifrostInitCallback {
    fun initFinish(success: Boolean, message: String)
}
