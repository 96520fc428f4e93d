package com.cytavel.paycommon.constant

/**
 * 错误码来源
 */
object TPErrorSource {
    //本地业务产生的错误码
    const val LOCAL = 0
    //第三方产生的错误码
    const val THIRD_PARTY = 1
}
