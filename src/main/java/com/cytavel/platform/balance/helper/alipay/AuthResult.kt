package com.cytavel.platform.balance.helper.alipay

/**
 * The answer of the wallet app's auth task: `resultStatus` ("9000" is success), `memo`, and
 * `result`, a query string such as `success=true&auth_code=..&result_code=200`. With
 * [removeBrackets] the values of `result` lose the quotes or braces they may come wrapped in.
 */
class AuthResult(rawResult: Map<String, String>?, private val removeBrackets: Boolean) {

    private val resultStatus: String? = rawResult?.get("resultStatus")
    private val memo: String? = rawResult?.get("memo")
    private val fields: Map<String, String> = parse(rawResult?.get("result"))

    private fun parse(result: String?): Map<String, String> {
        if (result.isNullOrEmpty()) return emptyMap()
        return result.split("&").mapNotNull { pair ->
            val i = pair.indexOf('=')
            if (i <= 0) null else pair.substring(0, i) to clean(pair.substring(i + 1))
        }.toMap()
    }

    private fun clean(value: String): String {
        if (!removeBrackets) return value
        return value.removePrefix("\"").removeSuffix("\"").removePrefix("{").removeSuffix("}")
    }

    fun resultStatus(): String? = resultStatus

    fun memo(): String? = memo

    fun authCode(): String? = fields["auth_code"]

    fun resultCode(): String? = fields["result_code"]
}
