package com.cytavel.abtest.core.bean

/**
 * Why an experiment result is a fallback: 11 no experiment id, 12 no default version, 13 timed
 * out, 14 not initialised, 15 experiment not found; other codes come from the server.
 */
class AbTestErrorInfo(code: String = "") {
    var code: String = code
        private set
    var message: String? = MESSAGES[code]
        private set

    fun setErrorInfo(code: String, message: String?): AbTestErrorInfo {
        this.code = code
        this.message = message
        return this
    }

    companion object {
        private val MESSAGES = mapOf(
            "11" to "experimentId is empty",
            "12" to "defaultVersionId is empty",
            "13" to "request timeout",
            "14" to "abtest is not initialized",
            "15" to "experiment not found"
        )
    }
}
