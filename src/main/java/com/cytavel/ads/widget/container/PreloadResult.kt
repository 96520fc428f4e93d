/*
 * Holds the outcome of a preload: code 0 means success, which successResult builds with an empty
 * message.
 */
package com.cytavel.ads.widget.container

class PreloadResult(val code: Int, val message: String) {
    fun hasSuccess(): Boolean {
        return code == 0
    }

    override fun toString(): String {
        return "PreloadResult[$code, $message]"
    }
    companion object {
        fun successResult(): PreloadResult {
            return PreloadResult(0, "")
        }
    }
}
