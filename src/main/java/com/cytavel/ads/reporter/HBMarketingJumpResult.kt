package com.cytavel.ads.reporter

/**
 * Outcome of opening a marketing ad's target: code 0 is success, other codes carry the failure
 * message.
 */
class HBMarketingJumpResult(val code: Int, val msg: String? = null) {

    val isSuccess: Boolean get() = code == CODE_SUCCESS

    fun hasSuccess(): Boolean = isSuccess

    companion object {
        const val CODE_SUCCESS = 0

        fun successResult() = HBMarketingJumpResult(CODE_SUCCESS, "success")
    }
}
