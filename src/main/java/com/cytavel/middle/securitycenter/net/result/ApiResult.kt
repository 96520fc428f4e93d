/*
 * Wraps a HiResponse in one of four ApiResult subtypes so callers can branch with a when on the
 * outcome. The companion's result function maps a successful response to Success. A response that
 * is neither an API failure nor flagged as an exception becomes TokenError when it is a token
 * error, and Exception otherwise. Every other response becomes Error, carrying its code, msg and
 * data.
 */
package com.cytavel.middle.securitycenter.net.result

import com.cytavel.networking.http.core.HiResponse

abstract class ApiResult<out R>(var code: Int? = null, var msg: String? = null) {

    data class Success<out T>(
        val data: T? = null
    ) : ApiResult<T>()

    class Error<out T>(
        code: Int?, msg: String?,
        val data: T? = null
    ) : ApiResult<T>(code, msg)

    class TokenError(
        code: Int? = 0
    ) : ApiResult<Nothing>(code)

    class Exception<out T>(
        val result: HiResponse<out T>
    ) : ApiResult<T>()

    companion object {
        fun <Result> result(result: HiResponse<Result>): ApiResult<Result> {
            return when {
                result.isSuccess() -> Success(result.data)
                // This branch is reached only when isSuccess is false, and both checks must also
                // be false to enter it. Any API failure or exception flag falls through to Error
                // instead.
                !result.isApiFailed() && !result.exception -> {
                    if (result.isTokenError()) {
                        // token错误
                        TokenError(result.code)
                    } else {
                        // 不可预估的错误
                        Exception(result)
                    }
                }
                else -> {
                    Error(
                        result.code,
                        result.msg,
                        result.data
                    )
                }
            }
        }

        fun invalidParam(): ApiResult<*> {
            return Exception(
                HiResponse<Any>(
                    102,
                    "",
                    null
                )
            )
        }
    }
}
