package com.cytavel.networking.http.core.callback

/**
 * The failure listener marker under the name its callers use; see
 * [com.cytavel.networking.http.core.listener.ApiFailureListener].
 */
interface ApiFailureListener : com.cytavel.networking.http.core.listener.ApiFailureListener
