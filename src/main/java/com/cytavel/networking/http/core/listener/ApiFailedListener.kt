/*
 * Failure listener that receives a numeric code and message.
 */
package com.cytavel.networking.http.core.listener

interface ApiFailedListener : ApiFailureListener {

    fun onApiFailed(code: Int, msg: String)
}
