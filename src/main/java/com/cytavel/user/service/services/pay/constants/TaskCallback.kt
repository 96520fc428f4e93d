/*
 * Task completion hooks: an argument-free success, or a failure with an integer code and a
 * message.
 */
package com.cytavel.user.service.services.pay.constants

interface TaskCallback {
    fun onComplete()

    fun onError(code: Int, msg: String)
}
