package com.cytavel.networking.http.core.callback

import com.cytavel.networking.http.core.listener.ApiFailedListener

/**
 * Owner of a request that hears of its failure (code and message).
 */
interface ApiErrorListener : ApiFailedListener
