/*
 * Negative patch result codes. HelloPatchListener returns ERROR_RETRY_LIMIT when a patch has
 * crashed too often.
 */
package com.cytavel.hotfix.reporter

object ResultCodes {


    //非法补丁包
    const val ERROR_PATCH_INVALID = -20
    //补丁包MD5不匹配
    const val ERROR_PATCH_MISMATCH = -21
    //补丁包安装失败
    const val ERROR_PATCH_INSTALL = -22
    //尝试次数超限
    const val ERROR_RETRY_LIMIT = -23
    //补丁包未知错误
    const val ERROR_UNKNOWN = -24
}
