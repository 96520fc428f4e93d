package com.cytavel.ads.reporter

/**
 * Outcome of opening an ad's target: code 0 is success, with the way it was opened in type
 * (1 app opened by deep link or package, 2 app store, 3 mini program, 0 other); other codes carry
 * the failure message.
 */
class HBJumpResult(val code: Int, val message: String = "", val type: Int = 0) {

    fun hasSuccess(): Boolean = code == CODE_SUCCESS

    companion object {
        const val CODE_SUCCESS = 0

        fun successResult(type: Int = 0) = HBJumpResult(CODE_SUCCESS, "success", type)
    }
}
