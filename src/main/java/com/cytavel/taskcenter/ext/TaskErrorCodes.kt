/*
 * Integer error codes: zero means success, negatives from -101 to -105 mean failure.
 */
package com.cytavel.taskcenter.ext

/**
 * 错误码定义
 */
object TaskErrorCodes {
    const val CODE_SUCCESS = 0
    const val CODE_EXCEPTION = -101
    const val CODE_ERROR_102 = -102
    const val CODE_ERROR_103 = -103
    const val CODE_ERROR_104 = -104
    const val CODE_ERROR_105 = -105

}
