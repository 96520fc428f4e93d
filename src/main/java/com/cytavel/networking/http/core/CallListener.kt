package com.cytavel.networking.http.core

import okhttp3.Request
import okhttp3.Response

/**
 * Told of every gateway reply parsed and every one that failed to parse (each does nothing unless
 * overridden).
 */
abstract class CallListener {
    open fun onResponse(response: Response, url: String, action: String, code: String, msg: String?, costTime: Long) {}

    open fun onException(request: Request, response: Response?, url: String, action: String, costTime: Long, e: Exception) {}
}
