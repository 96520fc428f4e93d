/*
 * Failure listener with one callback that takes no parameters.
 */
package com.cytavel.networking.http.core.listener

interface LoginInvalidListener : ApiFailureListener {
    fun notLoginOrTokenInvalid()
}
