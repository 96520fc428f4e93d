/*
 * Failure listener that is notified through onApiCanceled.
 */
package com.cytavel.networking.http.core.listener

interface ApiCanceledListener : ApiFailureListener {
    fun onApiCanceled()
}
