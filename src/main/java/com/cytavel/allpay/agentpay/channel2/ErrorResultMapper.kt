/*
 * Translates server error codes from the confirm-pay, order-query and pre-pay calls into
 * PayErrorTypes codes. The server's message is passed through when it has text; otherwise a
 * default message is used.
 */
package com.cytavel.allpay.agentpay.channel2

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.contanst.PrePayErrorTypes
import com.cytavel.allpay.base.model.QueryOrderErrorTypes

/**
 * Maps server error codes to user-facing error codes and messages.
 */
object ErrorResultMapper {

    /**
     * Returns Pair(errorCode, errorMsg) for confirm-pay API failures.
     */
    fun resolveConfirmError(serverCode: Int, serverMsg: String?): Pair<Int, String?> {
        // Only ORDER_HAS_PAYED and DISCOUNT_INFO_CHANGE keep their code. Any other server code,
        // for example 500, becomes CONFIRM_PAY_SERVER_ERROR, and each case falls back to its own
        // default message.
        return when {
            serverCode == PayErrorTypes.ORDER_HAS_PAYED.errorCode ->
                PayErrorTypes.ORDER_HAS_PAYED.errorCode to
                        serverMsg.ifNullOrEmpty(PayErrorTypes.ORDER_HAS_PAYED.errorMsg)

            serverCode == PayErrorTypes.DISCOUNT_INFO_CHANGE.errorCode ->
                PayErrorTypes.DISCOUNT_INFO_CHANGE.errorCode to
                        serverMsg.ifNullOrEmpty(PayErrorTypes.DISCOUNT_INFO_CHANGE.errorMsg)

            else ->
                PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode to
                        serverMsg.ifNullOrEmpty(PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorMsg)
        }
    }

    /**
     * Returns Pair(errorCode, errorMsg) for query-order API failures.
     */
    fun resolveQueryError(serverCode: Int, serverMsg: String?): Pair<Int, String?> {
        // The server code is compared against QueryOrderErrorTypes, but the result is expressed in
        // PayErrorTypes. Only NOT_LOGIN survives; every other code becomes UNKNOWN_ERROR.
        val code = if (serverCode == QueryOrderErrorTypes.NOT_LOGIN.errorCode)
            PayErrorTypes.NOT_LOGIN.errorCode else PayErrorTypes.UNKNOWN_ERROR.errorCode
        // The fallback text is UNKNOWN_ERROR's message in both cases, including when the code is
        // NOT_LOGIN.
        return code to serverMsg.ifNullOrEmpty(PayErrorTypes.UNKNOWN_ERROR.errorMsg)
    }

    /**
     * Returns Pair(errorCode, errorMsg) for pre-pay failures.
     */
    fun resolvePrePayError(serverCode: Int, serverMsg: String?): Pair<Int, String?> {
        val code = when (serverCode) {
            PrePayErrorTypes.PARAMS_ERROR.errorCode -> PayErrorTypes.PARAMS_ERROR.errorCode
            PrePayErrorTypes.NOT_INSTALL_APP.errorCode -> PayErrorTypes.NOT_INSTALL_APP.errorCode
            else -> PayErrorTypes.UNKNOWN_ERROR.errorCode
        }
        return code to serverMsg.ifNullOrEmpty(PayErrorTypes.UNKNOWN_ERROR.errorMsg)
    }

    /**
     * Null and zero-length messages are both treated as missing. A message made only of spaces is
     * not empty, so it is passed through unchanged.
     */
    private fun String?.ifNullOrEmpty(default: String?): String? =
        if (this.isNullOrEmpty()) default else this
}
