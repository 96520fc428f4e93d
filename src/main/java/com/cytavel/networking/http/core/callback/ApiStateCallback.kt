package com.cytavel.networking.http.core.callback

import com.cytavel.networking.http.core.listener.ApiCanceledListener
import com.cytavel.networking.http.core.listener.ApiFailedListener

/**
 * Owner of a request that hears of its failure and of its cancel.
 */
interface ApiStateCallback : ApiFailedListener, ApiCanceledListener
