package com.cytavel.paycommon.constant

/**
 * 支付/签约本地错误码
 */
object LocalSourceErrorCode {

    /**
     * Local codes are paired with TPErrorSource.LOCAL so they are not confused with third-party
     * codes.
     */
    const val OTHER = -1//其他

    const val PARAMS_ERROR = 2001//参数错误

    const val UNINSTALL = 2002//未安装第三方App

}
