/*
 * Converts a third-party sign result code into a shared sign error code; only cancel and
 * not-installed keep a specific meaning, and every other value becomes OTHER_ERROR.
 */
package com.cytavel.allpay.sign.mapping

import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.paycommon.constant.TPSignResultCode

object SignErrorMapper {

    /**
     * 三方签约错误码映射到共通错误码
     */
    @JvmStatic
    fun toSignError(resultCode: Int): Int {
        return when(resultCode){
            TPSignResultCode.CANCEL.resultCode -> SignCommonError.USER_CANCEL.code
            TPSignResultCode.NOT_INSTALL.resultCode -> SignCommonError.NOT_INSTALL.code
            else -> SignCommonError.OTHER_ERROR.code // 其他错误
        }
    }
}
