@file:JvmName("BaseViewModelKt")

package com.cytavel.ads.base.viewmodel

import com.cytavel.networking.http.core.HiResponse

/**
 * A null response is reported as code -1, and a missing message is replaced, so error always gets
 * a non-null string.
 */
fun <T> HiResponse<T>?.execute(success: ((T?) -> Unit)?,
                error: ((errorCode: Int, errorMessage: String) -> Unit)?) {
    when {
        this == null -> {
            error?.invoke(-1, "加载失败 HiResponse is null")
        }
        this.isSuccess -> {
            success?.invoke(this.data)
        }
        else -> {
            error?.invoke(this.code, this.msg ?: "message is null")
        }
    }
}

/**
 * A reply envelope built locally (from cache or partner data, or for a failed call).
 */
fun <T> hiResponseOf(code: Int, msg: String?, data: T?): HiResponse<T> =
    HiResponse<T>().also {
        it.code = code
        it.msg = msg
        it.data = data
    }
