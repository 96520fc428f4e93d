/*
 * Carries an outcome as a code, a message and optional data. isSuccess holds only when the code
 * equals the shared success code.
 */
package com.cytavel.magiccube.model

import com.cytavel.magiccube.parser.ActivityUtils

class Result<T> constructor(
    val code: Int,
    val msg: String,
    val data: T?
) {

    val isSuccess = code == ActivityUtils.LoadStatus.DefaultReportTag.successCode()

    companion object {

        fun <T> success(data: T?): Result<T> {
            return Result(ActivityUtils.LoadStatus.DefaultReportTag.successCode(), "", data)
        }

        // Failures always carry null data.
        fun <T> failed(code: Int, msg: String): Result<T> {
            return Result(code, msg, null)
        }

    }

}
